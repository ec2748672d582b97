/*
 * Offers a read-only view of one scheduled meeting: the getters return fields that this class
 * never assigns, since it has neither setters nor a constructor. The fields are package-private,
 * so only code in this package or reflection can fill them. Any field left unassigned reads 0 for
 * ints, false for isDeleted and null for Strings.
 */
package com.norvetia.android.edumarshal.model;

public class StudentMeetings {

        public int getScheduleId() {
            return  this.scheduleId;
        }

        public int getOrganizationId() {
            return  this.organizationId;
        }


        public boolean isDeleted() {
            return  this.isDeleted;
        }


        public String getFullName() {
            return  this.fullName;
        }

        public String getReason() {
            return  this.reason;
        }


        public String getVenueOfMeeting() {
            return  this.venueOfMeeting;
        }

        public int getCreatedBy() {
            return  this.createdBy;
        }

        /**
         * The date-time and time are separate Strings, returned unparsed.
         */
        public String getVisitDateTime() {
            return  this.visitDateTime;
        }

        public String getTime() {
            return  this.time;
        }


        /**
         * meetingType is a bare int, and this class maps it to no label.
         */
        public int getMeetingType() {
            return  this.meetingType;
        }


        public String getCreatedByName() {
            return  this.createdByName;
        }

        public String getUserName() {
            return  this.userName;
        }

        int scheduleId;
        int organizationId;
        boolean isDeleted;
        String fullName;
        String userName;
        String reason;
        String venueOfMeeting;
        int createdBy;
        String createdByName;
        String visitDateTime;
        String time;
        int meetingType;

}
