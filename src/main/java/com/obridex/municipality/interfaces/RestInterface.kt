/*
 * Declares the Retrofit service contract the app uses for account, lookup, fines, hotline,
 * drainage, building-NOC and tenancy endpoints, plus YouTube Data API queries and static catalog
 * JSON files. Retrofit turns each annotated method into a Call that sends nothing until the caller
 * runs execute or enqueue, and each Call object runs only once. Every route except getConfig is a
 * full URL taken from the companion constants or written inline, so it ignores the base URL of the
 * Retrofit instance. Authenticated methods take the complete Authorization header value from the
 * caller, because nothing in this interface adds or builds it.
 */
package com.obridex.municipality.interfaces

import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Categories
import com.obridex.municipality.models.CommonResponse
import com.obridex.municipality.models.Config
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.Grievance
import com.obridex.municipality.models.NOCRequest
import com.obridex.municipality.models.Nationalities
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.models.SavePersonalResponse
import com.obridex.municipality.models.buildingCompletion.BuildingDetailsResponse
import com.obridex.municipality.models.buildingCompletion.DepartmentsResponse
import com.obridex.municipality.models.buildingCompletion.FeesResponse
import com.obridex.municipality.models.buildingCompletion.NOCResponse
import com.obridex.municipality.models.buildingCompletion.TnCResponse
import com.obridex.municipality.models.drainage.Areas
import com.obridex.municipality.models.drainage.Fees
import com.obridex.municipality.models.drainage.OTP
import com.obridex.municipality.models.drainage.Request
import com.obridex.municipality.models.drainage.Response
import com.obridex.municipality.models.drainage.Tankers
import com.obridex.municipality.models.fine.Codes
import com.obridex.municipality.models.fine.PlateResponse
import com.obridex.municipality.models.forgotPassword.ForgotPasswordResponse
import com.obridex.municipality.models.forgotPassword.VerifyOTPResponse
import com.obridex.municipality.models.login.AuthoriseResponse
import com.obridex.municipality.models.login.LoginResponse
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.EmirateID
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus
import com.obridex.municipality.models.userDetailsAndPersonalDetails.ProfileType
import com.obridex.municipality.models.userDetailsAndPersonalDetails.RegisterUser
import com.obridex.municipality.models.userDetailsAndPersonalDetails.SecurityQuestion
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserDetails
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import com.obridex.municipality.models.youtube.channelData.YoutubeChannel
import com.obridex.municipality.models.youtube.videos.YoutubeVideosList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface RestInterface {

    /**
     * Sends the three fields as an application/x-www-form-urlencoded body, named as in an OAuth
     * 2.0 password-grant token request. The caller supplies both the grant_type value and the
     * Content-Type string.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    fun login(@Header("Content-Type") contentTypeString: String,
              @Field("username") username: String,
              @Field("password") password: String,
              @Field("grant_type") grantType : String

    ): Call<LoginResponse>

    /**
     * Sends DeviceID as the only form field, with the caller-built Authorization header.
     */
    @FormUrlEncoded
    @POST(AUTHORISE_DEIVCE)
    fun authoriseDevice(@Header("Authorization") authHeader : String,
                        @Header("Content-Type") contentTypeString: String,
                        @Field("DeviceID") deviceId: String
    ): Call<AuthoriseResponse>

    /**
     * The header value is sent verbatim, and the body is decoded into UserDetails by whatever
     * converter the Retrofit instance was built with.
     */
    @GET(USER_DETAILS)
    fun getUserDetails(@Header("Authorization") authHeader : String): Call<UserDetails>

    /**
     * Needs no Authorization header, like the other plain lookup lists further down.
     */
    @GET(NATIONALITIES)
    fun nationalities(): Call<Nationalities>

    /**
     * Uses the same four form fields and the same response type as the five-String verifyOtp
     * overload, so the two calls differ only in their endpoint.
     */
    @FormUrlEncoded
    @POST(SEND_OTP)
    fun sendOtp(@Header("Authorization") authHeader : String,
                @Field("StrKey") strKey: String,
                @Field("Code") code : String,
                @Field("MobileNo") mobileNumber : String,
                @Field("Lang") language : String

    ): Call<RequestOtpResponse>


    /**
     * Returns the raw OkHttp ResponseBody, which the caller must close to release the connection.
     * The same holds for every other ResponseBody call here.
     */
    @POST(LOGOUT)
    fun logout(@Header("Authorization") authHeader : String): Call<ResponseBody>

    /**
     * The body object is serialized by the instance's converter, and the Content-Type header comes
     * from the caller.
     */
    @POST(SAVE_PERSONAL_DETAILS)
     fun savePersonalDetails(@Header("Authorization") authHeader : String,
                             @Header("Content-Type") contentTypeString: String,
                             @Body body : UserPersonalDetails
    ): Call<SavePersonalResponse>

    /**
     * The response body is decoded as a bare boolean. The looked-up value travels in the StrKey
     * form field, as it does in postIsHavingUser.
     */
    @FormUrlEncoded
    @POST(IS_EMIRATES_ID_EXIST)
    fun postIsEmiratesIDExist(@Header("Content-Type") contentTypeString: String,
                          @Field("StrKey") emiratesIDString: String
    ): Call<Boolean>

    @FormUrlEncoded
    @POST(IS_HAVING_USER)
    fun postIsHavingUser(@Header("Content-Type") contentTypeString: String,
                          @Field("StrKey") loginString: String
    ): Call<Boolean>

    /**
     * Decodes a JSON array straight into a list, with no wrapper object.
     */
    @GET(SECURITY_QUESTIONS)
    fun getSecurityQuestions(): Call<List<SecurityQuestion>>

    /**
     * The response is decoded into the same RegisterUser type that was sent as the request.
     */
    @POST(REGISTER_USER)
    fun registerUser(@Header("Content-Type") contentTypeString: String,
                     @Body body : RegisterUser): Call<RegisterUser>

    @GET(EMIRATES)
    fun emirates(): Call<List<Emirate>>

    /**
     * Retrofit URL-encodes path values by default, so an id containing "/" becomes %2F instead of
     * starting a new path segment.
     */
    @GET(AREAS_EMIRATE)
    fun getAreasInEmirate(@Path("emirateId") emirateId: String): Call<List<Area>>

    /**
     * This overload and the next one share a name. Kotlin picks between them by argument types:
     * this one takes a ForgotPasswordResponse body, while the other takes five Strings and sends
     * form fields.
     */
    @POST(VERIFY_OTP)
    fun verifyOtp(@Header("Authorization") authHeader : String,
                  @Header("Content-Type") contentTypeString: String,
                  @Body body : ForgotPasswordResponse
    ): Call<VerifyOTPResponse>

    /**
     * Posts to a different VerifyOTP route from the overload above and returns the same response
     * type as sendOtp.
     */
    @FormUrlEncoded
    @POST(VERIFY_REGISTRAION_OTP)
    fun verifyOtp(@Header("Authorization") authHeader : String,
                @Field("StrKey") strKey: String,
                @Field("Code") code : String,
                @Field("MobileNo") mobileNumber : String,
                @Field("Lang") language : String

    ): Call<RequestOtpResponse>

    /**
     * Sends five form fields and leaves the parsing of the raw response body to the caller.
     */
    @FormUrlEncoded
    @POST(FORGOT_PASSWORD)
    fun forgotPassword(@Header("Authorization") authHeader : String,
                       @Header("Content-Type") contentTypeString: String,
                    @Field("Username") userName: String,
                    @Field("Email") email: String,
                    @Field("StrKey") strKey: String,
                    @Field("Code") code : String,
                    @Field("Lang") language : String
    ): Call<ResponseBody>

    /**
     * Both news routes return unparsed bodies, and their two constants differ only in the last
     * path segment.
     */
    @GET(NEWS_EN)
    fun newsEn(): Call<ResponseBody>

    /**
     * An absolute URL in the annotation replaces the base URL for this call, and the JSON array is
     * decoded into Catalog items.
     */
    @GET("https://support-host.example/support/ObridexMunicipality/servicesEn.json")
    fun serviceEn(): Call<List<Catalog>>

    /**
     * Same as serviceEn but fetches the second catalog file, which decodes into the same Catalog
     * type.
     */
    @GET("https://support-host.example/support/ObridexMunicipality/servicesAr.json")
    fun serviceAr(): Call<List<Catalog>>

    @GET(NEWS_AR)
    fun newsAr(): Call<ResponseBody>

    /**
     * The license number is placed in the path and encoded there, and the fines come back as a raw
     * body.
     */
    @GET(FINES_BY_LICENSE)
    fun finesByLicense(@Header("Authorization") authHeader: String,
                       @Path("licenseNumber") licenseNumber: String): Call<ResponseBody>

    /**
     * Same as finesByLicense, but the lookup key in the path is the eidNo value.
     */
    @GET(FINES_BY_EID)
    fun finesByEid(@Header("Authorization") authHeader: String,
                   @Path("eidNo") eidNo: String): Call<ResponseBody>

    /**
     * The fine request model is named in full here and serialized as the body by the instance's
     * converter.
     */
    @POST(FINES_BY_VEHICLE)
    fun finesByVehicle(@Header("Authorization") authHeader: String,
                       @Body body: com.obridex.municipality.models.fine.RequestBody): Call<ResponseBody>
    /**
     * The language value fills the {language} segment, as it does for the plate-source and
     * plate-type routes.
     */
    @GET(CATEGORIES)
    fun categories(@Header("Authorization") authHeader: String,
                   @Path("language") language: String): Call<Categories>

    @GET(PLATE_SOURCE)
    fun plateSource(@Header("Authorization") authHeader: String,
                    @Path("language") language: String): Call<PlateResponse>

    /**
     * Fills two placeholders, so language "x" with code "y" produces a path that ends in
     * GetPlateType/x/y.
     */
    @GET(PLATE_TYPE)
    fun code(@Header("Authorization") authHeader: String,
             @Path("language") language: String,
             @Path("code") code: String): Call<Codes>

    /**
     * Each map entry becomes one form field, so the caller's keys must match the server's field
     * names, since none are declared here.
     */
    @FormUrlEncoded
    @POST(SEND_GRIEVANCE)
    fun submitGrievance(@Header("Authorization") authHeader: String,
                        @Header("Content-Type") contentTypeString: String,
                        @FieldMap fields : Map<String,String>): Call<ResponseBody>

    /**
     * The onlineId value fills the {onlineID} placeholder, and the two names must match exactly,
     * case included.
     */
    @GET(GRIEVANCE_DETAILS)
    fun getGrievanceDetails(@Header("Authorization") authHeader: String,
                            @Path("onlineID") onlineId: String): Call<Grievance>

    @GET(GRIEVANCES_LIST)
    fun getGrievancesList(@Header("Authorization") authHeader: String): Call<List<Grievance>>

    /**
     * Builds its form fields from a map in the same way as submitGrievance, but decodes the reply
     * into CommonResponse.
     */
    @FormUrlEncoded
    @POST(SEND_COMMENT)
    fun submitComment(@Header("Authorization") authHeader : String,
                      @Header("Content-Type") contentTypeString: String,
                      @FieldMap fields : Map<String,String>): Call<CommonResponse>

    @POST(CHANGE_PASSWORD)
    @FormUrlEncoded
    fun changePassword(@Header("Authorization") authToken : String,
                       @Header("Content-Type") contentTypeString: String,
                       @Field("OldPassword") oldPassword : String,
                       @Field("NewPassword") newPassword : String,
                       @Field("ConfirmPassword") confirmPassword : String): Call<String>



    /**
     * The mobile number is put into the path as typed, leading zeros and country code included.
     */
    @GET(DRAINAGE_OTP)
    fun drainage_otp(@Header("Authorization") authToken : String,
                 @Path("language") language: String,
                 @Path("mobileNumber")mobileNumber: String) : Call<OTP>

    /**
     * Returns the drainage Areas type imported at the top of the file, not the building-completion
     * Areas type.
     */
    @GET(DRAINAGE_AREAS)
    fun areas(@Header("Authorization") authToken : String,
             @Path("language") language: String) : Call<Areas>

    /**
     * The Int areaCode is turned into path text with toString, so 12 becomes the segment "12".
     */
    @GET(TANKERS_LIST)
    fun tankersList(@Header("Authorization") authToken : String,
                  @Path("language") language: String,
                  @Path("areaCode") areaCode: Int) : Call<Tankers>

    /**
     * The Int tankerType is turned into a path segment the same way, and the result decodes into
     * the drainage Fees type.
     */
    @GET(FEES)
    fun fees(@Header("Authorization") authToken : String,
                  @Path("tankerType") tankerType: Int) : Call<Fees>

    /**
     * Request and Response here are the drainage model types brought in by the imports, not
     * Retrofit's own Response class.
     */
    @POST(SUBMIT_DRAINAGE)
    fun submitDrainageInfo(@Header("Authorization") authToken : String,
                           @Body body: Request) : Call<Response>


    /**
     * The code parameter fills the {buildingPurposeCode} placeholder, and the result decodes into
     * FeesResponse.
     */
    @GET(GET_FEES)
    fun getFees(@Header("Authorization") authToken : String,
                 @Path("buildingPurposeCode") code: String) : Call<FeesResponse>

    /**
     * Sends the NOCRequest object as a serialized body rather than as form fields.
     */
    @POST(REQUEST_NOC)
    fun getNoc(@Header("Authorization") authToken : String,
               @Body nocRequest: NOCRequest) : Call<NOCResponse>

    @GET(GET_DEPARTMENT)
    fun getDepartments(@Header("Authorization") authToken : String) : Call<DepartmentsResponse>

    @GET(GET_TNC)
    fun getTnc(@Header("Authorization") authToken : String) : Call<TnCResponse>

    /**
     * The two path values fill {areaNumber} and then {plotNumber}, matched by name, not by
     * position.
     */
    @GET(GET_BUILDING_DETAILS)
    fun getBuildingDetails(@Header("Authorization") authToken : String,
                           @Path("areaNumber") areaNumber : String,
                           @Path("plotNumber") plotNumber : String) : Call<BuildingDetailsResponse>

    /**
     * Writes out the building-completion Areas type in full because the short name Areas already
     * refers to the drainage model.
     */
    @GET(NOC_OBRIDEX_AREAS)
    fun getObridexAreas(@Header("Authorization") authToken : String) : Call<com.obridex.municipality.models.buildingCompletion.Areas>

    /**
     * The read counterpart of savePersonalDetails, decoding into the same UserPersonalDetails
     * type.
     */
    @GET(PERSONAL_DETAILS)
    fun getPersonalDetails(@Header("Authorization") authToken : String): Call<UserPersonalDetails>

    @GET(MARITAL_STATUS)
    fun getMaritalStatus(): Call<List<MaritalStatus>>

    @GET(PROFILE_TYPE)
    fun getProfileTypes(): Call<List<ProfileType>>

    /**
     * Requests the card-type list, which decodes into EmirateID entries.
     */
    @GET(EMIRATEID_TYPE)
    fun getEmirateIDType(): Call<List<EmirateID>>

    /**
     * Calls the YouTube Data API channels endpoint with every query parameter fixed in the
     * annotation, asking only for the statistics part.
     */
    @GET("https://www.googleapis.com/youtube/v3/channels?key=YOUR_YOUTUBE_API_KEY&id=UCiMFOLw83PoAZl820WRU3Nw&part=statistics")
    fun getYoutubeChannelData(): Call<YoutubeChannel>

    /**
     * Calls the YouTube Data API search endpoint for one channel, ordered by date and limited to
     * 10 results per response.
     */
    @GET("https://www.googleapis.com/youtube/v3/search?key=YOUR_YOUTUBE_API_KEY&channelId=UCiMFOLw83PoAZl820WRU3Nw&part=snippet,id&order=date&maxResults=10")
    fun getYoutubeVideosList(): Call<YoutubeVideosList>

    /*Tenancy*/

    @GET(TENANCY_CONTRACT)
    fun tenancyContract(@Header("Authorization") authHeader: String,
               @Path("uae_national") uaeNational: String,
                        @Path("national") nationHood: String,
                        @Path("contract") contractNumber: String): Call<ResponseBody>

    /**
     * The relative path "." makes Retrofit request the base URL of the Retrofit instance itself,
     * so this call depends on whichever base URL that instance was built with.
     */
    @GET(".")
    fun getConfig(): Call<Config>

    /**
     * Declared const val because annotation arguments must be compile-time constants.
     */
    companion object {
        // None of the three root constants is joined to the routes in this interface, because each
        // route holds its own full URL.
        const val E_SERVICES_BASE_URL = "https://integrations.shjmun.gov.ae/AllAPiServices/api"
        const val IMAGES_BASE_URL = "https://portal.shjmun.gov.ae/"
        const val OTHERS_BASE_URL = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest"
        const val LOGIN = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/token"
        const val SEND_OTP = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/SendOTP"
        const val USER_DETAILS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/GetUserDetails"
        const val NATIONALITIES = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/nationalities"
        const val LOGOUT = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/Logout"
        const val AUTHORISE_DEIVCE = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/AuthorizeDevice"
        const val IS_EMIRATES_ID_EXIST = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/IsEmiratesIDExist"
        const val IS_HAVING_USER = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/IshavingUser"
        const val SECURITY_QUESTIONS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/SecurityQuestions"
        const val REGISTER_USER = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/RegisterUser"
        const val EMIRATES = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/GetEmirates"
        // The {emirateId} placeholder must keep the exact name used by the @Path parameter of
        // getAreasInEmirate.
        const val AREAS_EMIRATE = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/GetAreas/{emirateId}"
        const val VERIFY_OTP = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/VerifyOTP"
        // Points to a different controller's VerifyOTP route than VERIFY_OTP does, and the two
        // verifyOtp overloads use one each.
        const val VERIFY_REGISTRAION_OTP = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/VerifyOTP"
        // Points to the account controller's OTP-sending route, which is a different route from
        // the one SEND_OTP uses.
        const val FORGOT_PASSWORD = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/SendOTP"
        const val SAVE_PERSONAL_DETAILS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/SavePersonalDetails"
        const val PERSONAL_DETAILS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/GetPersonalDetails"
        const val MARITAL_STATUS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/GetMaritalStatus"
        const val PROFILE_TYPE = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/GetProfileType"
        const val EMIRATEID_TYPE = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/GetCardType"
        const val CHANGE_PASSWORD = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/Account/ChangePassword"

        //E-Service Links
        const val NEWS_EN ="https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/NewsList/0"
        // Differs from NEWS_EN only in the final path segment.
        const val NEWS_AR = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/common/NewsList/1"
        // The fine, drainage, NOC and tenancy constants share one service root, while the account,
        // common and hotline constants share another.
        const val FINES_BY_LICENSE = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetFinesByLic/{licenseNumber}"
        const val FINES_BY_EID = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetFinesByEID/{eidNo}"
        const val FINES_BY_VEHICLE = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetFinesByVehicle"
        const val CATEGORIES = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetPlateCategory/{language}"
        const val PLATE_SOURCE = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetPlateSource/{language}"
        const val PLATE_TYPE = "https://integrations.shjmun.gov.ae/AllAPiServices/api/GenericFine/GetPlateType/{language}/{code}"
        const val SEND_GRIEVANCE= "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/hotline/SubmitGrievance"
        const val GRIEVANCE_DETAILS = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/hotline/GetSubmittedGrievanceDetails/{onlineID}"
        const val GRIEVANCES_LIST = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/hotline/GetSubmittedGrievance"
        const val SEND_COMMENT = "https://integrations.shjmun.gov.ae/Shjmun.ApiTest/api/hotline/SubmitComment"


        // Holds two placeholders that drainage_otp fills by name.
        const val DRAINAGE_OTP = "https://integrations.shjmun.gov.ae/AllAPiServices/api/DrainageWS/GenerateOTP/{language}/{mobileNumber}"
        const val DRAINAGE_AREAS = "https://integrations.shjmun.gov.ae/AllAPiServices/api/DrainageWS/GetAreas/{language}"
        const val TANKERS_LIST = "https://integrations.shjmun.gov.ae/AllAPiServices/api/DrainageWS/GetTankerType/{language}/{areaCode}"
        const val FEES = "https://integrations.shjmun.gov.ae/AllAPiServices/api/DrainageWS/GetFees/{tankerType}"
        const val SUBMIT_DRAINAGE = "https://integrations.shjmun.gov.ae/AllAPiServices/api/DrainageWS/SaveTankerServInfo"

        // Puts the building purpose code directly into the path, where it is URL-encoded like the
        // other path values.
        const val GET_FEES = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/GetFees/{buildingPurposeCode}"
        const val NOC_OBRIDEX_AREAS = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/GetAreas"
        const val REQUEST_NOC = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/SaveRequest"
        const val GET_DEPARTMENT = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/GetDepartment"
        const val GET_TNC = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/GetAgrement"
        // Has two placeholders in a fixed order: area first, then plot.
        const val GET_BUILDING_DETAILS = "https://integrations.shjmun.gov.ae/AllAPiServices/api/EngNoc/GetBuildingDetail/{areaNumber}/{plotNumber}"

        // The three placeholder names must match the @Path names used by tenancyContract.
        const val TENANCY_CONTRACT = "https://integrations.shjmun.gov.ae/AllAPiServices/api/Tenancy/GET_TRANSACTIONS/{uae_national}/{national}/{contract}"

        // Ends right after "=", so it forms a complete address only once a value is appended to
        // the string. SERVICE_CARD_AR_URL works the same way.
        const val SERVICE_CARD_EN_URL = "https://portal.shjmun.gov.ae/en/eservices/Pages/Services.aspx?sercatid="
        const val CONTACT_US_URL = "https://portal.shjmun.gov.ae/en/Pages/ContactUs.aspx"
        const val SERVICE_CARD_AR_URL = "https://portal.shjmun.gov.ae/ar/eservices/Pages/Services.aspx?sercatid="

        const val DRAINAGE_SUCTION_URL = "https://www.shjmun.gov.ae/PublicEServices/Serv6-Drainge/Default.aspx?Lang=en-US"
        const val ABOUT_US_URL = "https://portal.shjmun.gov.ae/en/AboutObridexMunicipality/Pages/Director-Speech.aspx"

        const val TWITTER_PAGE = "https://twitter.com/shjmunicipality"
        const val FACEBOOK_PAGE = "https://www.facebook.com/ShjMunicipality/"
        const val INSTAGRAM_PAGE = "https://www.instagram.com/shjmunicipality/"
        // Also ends with an open query value that must be appended to make a complete address.
        const val STORE_PARTIAL_URL = "https://play.google.com/store/apps/details?id="
    }
}
