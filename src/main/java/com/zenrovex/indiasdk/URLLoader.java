/*
 * Keeps the backend endpoint URLs as static state and builds every service URL from one base
 * chosen by setServerUrl. "app_local" and "app_staging" select the alternative bases, and any
 * other value selects the default base. The call then rebuilds mainUrl, transUrl, ioclUrl and
 * paytmUrl, and the getters append fixed path names to those fields. Until setServerUrl has run,
 * the derived fields are empty strings, so the getters return bare path suffixes such as
 * "getOrderStatus".
 */
package com.zenrovex.indiasdk;

public class URLLoader {

    private static String baseUrl = "https://secure.zenrovex.com";
    private static String stagingBaseUrl = "https://test.zenrovex.com";
    private static String localBaseURL = "https://qasecure.zenrovex.com";
    private static String version="v2";
    private static String paytmUrl="";


    private static String mainUrl="";
    private static String transUrl ="";

    private static String ioclUrl="";

    protected URLLoader() {
    }

    /**
     * server_url must be non-null, because equals is called on it. Each call recomputes all four
     * derived URLs from the chosen base, so a later call switches the whole set. The staging
     * branch is the only one whose paytmUrl does not start with baseUrl.
     */
    protected static void setServerUrl(String server_url) {
        if(server_url.equals("app_local")){
            baseUrl = localBaseURL;
            paytmUrl = baseUrl+"/receive/291/";
        }else if(server_url.equals("app_staging")){
            baseUrl=stagingBaseUrl;
            paytmUrl="https://stgsecure.zenrovex.com/receive/234/";
        }else{
            baseUrl="https://secure.zenrovex.com";
            paytmUrl = baseUrl+"/receive/224/";
        }
        mainUrl = baseUrl+"/TransCcAvenue/"+version+"/";
        transUrl = baseUrl+"/transaction/initTrans";
        ioclUrl = baseUrl+"/jsp/iocl/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getMainUrl(){
        return mainUrl;
    }
    public static String getInitTransUrl(){
        return transUrl;
    }
    public static String getIoclRsaUrl(){
        return ioclUrl+"GetRSA.jsp";
    }
    public static String getIoclRespHandlerUrl(){
        return ioclUrl+"ccavResponseHandler.jsp";
    }
    public static String getPaymentOptionsUrl(){
        return mainUrl+"getPaymentOptions";
    }
    public static String getMerchantSettingsUrl(){
        return mainUrl+"getMerchantSetting";
    }
    public static String getChargeToCustomerUrl(){
        return mainUrl+"getchargeToCustomer";
    }
    public static String getGatewaySettingUrl(){
        return mainUrl+"getGatewaySetting";
    }
    public static String getPayTmResponse(){
        return paytmUrl+"servlet/BankRespReceive/stream";
    }
    public static String getPayTmResponseWebView(){
        return paytmUrl+"servlet/BankRespReceive";
    }
    public static String getOrderStatus(){
        return mainUrl+"getOrderStatus";
    }
}
