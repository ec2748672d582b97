/*
 * Holds a status code, a status description and a list of GatewaySetting records. Each record is
 * made only of string fields, such as codes, names, a URL and a frame flag. The class is neither
 * Parcelable nor annotated, so when it is read with default Gson the JSON keys must match the
 * field names as written, including the capitalised GatewaySetting list. Access is only through
 * plain getters and setters; nothing is validated or derived.
 */
package com.zenrovex.indiasdk.model;

import java.util.ArrayList;

public class CCGatewaySettings {
    private int status;
    private String statusDesc;
    /**
     * The field shares its name with the inner class type. Java tells them apart by context:
     * getGatewaySetting returns this field, and the list's element type is the inner class.
     */
    private ArrayList<GatewaySetting> GatewaySetting;


    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public ArrayList<GatewaySetting> getGatewaySetting() {
        return GatewaySetting;
    }

    public void setGatewaySetting(ArrayList<GatewaySetting> gatewaySetting) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getGatewaySetting.
        GatewaySetting = gatewaySetting;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class. Code outside CCGatewaySettings must create one through an
     * enclosing instance, as outer.new GatewaySetting(), and each record keeps a hidden reference
     * to that outer object.
     */
    public class GatewaySetting{

        private String cardName;
        private String command;
        private String description;
        private String frameName;
        private String gatewayCode;
        private String gatewayName;
        private String gtwCreatedOn;
        private String gtwId;
        private String gtwName;
        private String gtwStatus;
        private String gtwUrl;
        /**
         * Kept as a String, not a boolean. No conversion happens here, so callers must compare its
         * text themselves.
         */
        private String isFrame;
        private String type;
        private String value;

        public String getFrameName() {
            return frameName;
        }

        public void setFrameName(String frameName) {
            this.frameName = frameName;
        }

        public String getGtwId() {
            return gtwId;
        }

        public void setGtwId(String gtwId) {
            this.gtwId = gtwId;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getGatewayName() {
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public String getGtwCreatedOn() {
            return gtwCreatedOn;
        }

        public void setGtwCreatedOn(String gtwCreatedOn) {
            this.gtwCreatedOn = gtwCreatedOn;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public String getGtwName() {
            return gtwName;
        }

        public void setGtwName(String gtwName) {
            this.gtwName = gtwName;
        }

        public String getGatewayCode() {
            return gatewayCode;
        }

        public void setGatewayCode(String gatewayCode) {
            this.gatewayCode = gatewayCode;
        }

        public String getGtwStatus() {
            return gtwStatus;
        }

        public void setGtwStatus(String gtwStatus) {
            this.gtwStatus = gtwStatus;
        }

        public String getGtwUrl() {
            return gtwUrl;
        }

        public void setGtwUrl(String gtwUrl) {
            this.gtwUrl = gtwUrl;
        }

        public String getIsFrame() {
            return isFrame;
        }

        public void setIsFrame(String isFrame) {
            this.isFrame = isFrame;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
