/*
 * Declares the web service calls as a Retrofit interface. Each method except appUpdateCheck is a
 * form-encoded POST to a path resolved against the client's base URL. Every @Field is sent as a
 * form parameter under the given name, and each method returns the raw response body as a Call of
 * String. Most calls identify the session with guidDriverRegLoginLogsID and pass a language code
 * such as hi-IN, and some also carry strWS_AuthKey.
 */
package com.app.rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Login data goes in the single obCommonCL string, so any structure must be serialized by the
     * caller before this call.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/Login")
    Call<String> login(@Field("obCommonCL") String obCommonCL,
                       @Field("strWS_AuthKey") String strWS_AuthKey,
                       @Field("strLanguageCode") String strLanguageCode);

    @FormUrlEncoded
    @POST("MobileWS.asmx/Logout")
    Call<String> Logout(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                        @Field("strWS_AuthKey") String strWS_AuthKey,
                        @Field("strLanguageCode") String strLanguageCode);

    @FormUrlEncoded
    @POST("MobileWS.asmx/GetDriverDashboard")
    Call<String> GetDriverDashboard(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                        @Field("strEntryDate") String strEntryDate,
                        @Field("strLanguageCode") String strLanguageCode);

    @FormUrlEncoded
    @POST("MobileWS.asmx/GetAssignedInstituteList_ForMobile")
    Call<String> getHospitalList(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                 @Field("strLanguageCode") String strLanguageCode);

    @FormUrlEncoded
    @POST("MobileWS.asmx/GetInstituteListByRoute_ForMobile")
    Call<String> GetInstituteListByRoute(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                 @Field("strLanguageCode") String strLanguageCode);



    /**
     * ServerVersion stores the Rows of this answer in TblInstitute after checking IsLoginExpired.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetListOfHCF_Mobile")
    Call<String> getListOfHCF(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                              @Field("strWS_AuthKey") String strWS_AuthKey,
                              @Field("strLanguageCode") String strLanguageCode);

    /**
     * AlarmReceiver sends the numeric driver id here rather than the login-log GUID, and
     * strAllLocationInfo carries the whole stored track in one field.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/TrackDriverGPS_Mobile")
    Call<String> sendGPSLocation(@Field("intDriverRegID") int intDriverRegID,
                                 @Field("strAllLocationInfo") String strAllLocationInfo,
                                 @Field("strWS_AuthKey") String strWS_AuthKey,
                                 @Field("strLanguageCode") String strLanguageCode);


    /**
     * ServerVersion reads the Rows of this answer as Vehicle objects and keeps them in
     * LoginPreferences.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetVehicleMasterList")
    Call<String> GetVehicleMasterList(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                      @Field("strLanguageCode") String strLanguageCode);


    @FormUrlEncoded
    @POST("MobileWS.asmx/fnSetVehicleMaster")
    Call<String> SetVehicleMaster(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                  @Field("intVehicleMasterID") int intVehicleMasterID,
                                  @Field("strWS_AuthKey") String strWS_AuthKey,
                                  @Field("strLanguageCode") String strLanguageCode);


    @FormUrlEncoded
    @POST("MobileWS.asmx/GetBMWCollectionOfHCF")
    Call<String> GetBMWCollectionOfHCF(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                       @Field("intInstituteID") int intInstituteID,
                                       @Field("strLanguageCode") String strLanguageCode);
   /**
    * intBMWCollectionID is typed String here and int in GetChallanPrintFileURL, and both travel as
    * plain text in the form body.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetBMWCollectionDetailList")
    Call<String> GetBMWCollectionDetailList(@Field("intBMWCollectionID") String intBMWCollectionID,
                                        @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                        @Field("strLanguageCode") String strLanguageCode);


    /**
     * The boolean is sent as the text "true" or "false" in the form body.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetBMWCollectionList_Mobile")
    Call<String> GetBMWCollectionList(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                      @Field("strEntryDate") String strEntryDate,
                                      @Field("intInstituteID") int intInstituteID,
                                      @Field("isDataSubmittedByHCF") boolean isDataSubmittedByHCF,
                                      @Field("strLanguageCode") String strLanguageCode);

    @FormUrlEncoded
    @POST("MobileWS.asmx/SubmitBMWCollectionOfHCF_ByDriver")
    Call<String> SubmitBMWCollectionOfHCF_ByDriver(@Field("BMWCollectionCL") String BMWCollectionCL,
                                      @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                      @Field("intInstituteID") String intInstituteID,
                                      @Field("strLanguageCode") String strLanguageCode);

    /**
     * fileBase64 is an ordinary form field, so the whole payload is URL-encoded into the request
     * body.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/SyncBMWCollection")
    Call<String> SyncBMWCollection(@Field("BMWCollectionCL") String  BMWCollectionCL,
                                   @Field("fileBase64") String fileBase64,
                                   @Field("strBMWCollectionDetails") String strBMWCollectionDetails,
                                   @Field("strWS_AuthKey") String strWS_AuthKey,
                                   @Field("strLanguageCode") String strLanguageCode);


    /**
     * Sends only obCommonCL, with no auth key or language code, and the path lies under
     * WSCommon_Utility.asmx rather than MobileWS.asmx.
     */
    @FormUrlEncoded
    @POST("WSCommon_Utility.asmx/UpdateAll_Mobile")
    Call<String> UpdateAll(@Field("obCommonCL") String obCommonCL);


    @GET("https://vendor-updates.example/ASP.Net_Ajax/MobileAppVersionControlWS.asmx/GetMobileAppVersion")
    Call<String> appUpdateCheck(@Query("AppName") String AppName);


    /**
     * ServerVersion sends the numeric driver id here and compares the returned Version with the
     * stored one to decide whether to reload institutes.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetHCF_List_Version")
    Call<String> getHCFListVersion(@Field("intDriver") int intDriver);

    @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetChallanPrintFileURL")
    Call<String> GetChallanPrintFileURL (@Field("intBMWCollectionID") int intBMWCollectionID,
                                         @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                         @Field("strWS_AuthKey") String strWS_AuthKey,
                                         @Field("strLanguageCode") String strLanguageCode);

}
