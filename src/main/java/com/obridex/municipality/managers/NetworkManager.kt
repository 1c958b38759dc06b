/*
 * Wraps the app's Retrofit REST client in one method per backend call: sign-in and session, user
 * profile, the services catalog, news, video channel data, lookup lists, grievances, building
 * completion, drainage and traffic fines. Almost every method gets a Call from
 * NetworkApi.restClient with the needed header and content type, enqueues it with a CustomCallback
 * wrapping the caller's NetworkCallback, and returns that Call. If restClient is null, nothing is
 * sent and null is returned. Requests carry no auth header, a Bearer token read from shared
 * preferences at call time, or one of two fixed basic-auth values. getServices instead hands the
 * work to ServicesManager.
 */
package com.obridex.municipality.managers

import android.content.Context

import com.eldetec.uae.moid.manager.ServicesManager
import com.obridex.municipality.interfaces.RestInterface
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Categories
import com.obridex.municipality.models.CommonResponse
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.Grievance
import com.obridex.municipality.models.NOCRequest
import com.obridex.municipality.models.Nationalities
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.models.SavePersonalResponse
import com.obridex.municipality.models.buildingCompletion.Areas
import com.obridex.municipality.models.buildingCompletion.BuildingDetailsResponse
import com.obridex.municipality.models.buildingCompletion.DepartmentsResponse
import com.obridex.municipality.models.buildingCompletion.FeesResponse
import com.obridex.municipality.models.buildingCompletion.NOCResponse
import com.obridex.municipality.models.buildingCompletion.TnCResponse
import com.obridex.municipality.models.drainage.Fees
import com.obridex.municipality.models.drainage.OTP
import com.obridex.municipality.models.drainage.Request
import com.obridex.municipality.models.drainage.Response
import com.obridex.municipality.models.drainage.Tankers
import com.obridex.municipality.models.fine.Codes
import com.obridex.municipality.models.fine.PlateResponse
import com.obridex.municipality.models.fine.RequestBody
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
import com.obridex.municipality.networks.CustomCallback
import com.obridex.municipality.networks.NetworkApi
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.SharedPreferenceUtils

import okhttp3.Credentials
import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Holds no mutable state, since every property is a val set at construction, so calls from any
 * thread share only these constants. Methods differ only in which restClient call they make, which
 * header constants they pass and in what order.
 */
class NetworkManager {

    /**
     * Basic-auth header value built once by OkHttp as the word Basic followed by the Base64 of
     * user:password. It is passed to the lookup, building completion, drainage and fines
     * endpoints, which take no user token.
     */
    private val CREDENTIALS = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
    /**
     * Second basic-auth header, sent only by forgotPasswordRequest, both sendOtp overloads,
     * verifyOtpRequest and verifyOtp; the other basic-auth calls use CREDENTIALS.
     */
    private val CREDENTIALS_1 = Credentials.basic("YOUR_API_USER_1", "YOUR_API_PASSWORD_1")
    /**
     * Fixed literal sent as the fourth field of every login request, after the user's own username
     * and password.
     */
    private val PASSWORD = "password"
    /**
     * Content type passed explicitly to the calls that send form fields: login, device
     * authorisation, forgot password, change password, grievance and comment submission, and the
     * two existence checks.
     */
    private val FORM_URL_ENCODED = "application/x-www-form-urlencoded"
    /**
     * Content type passed to the calls whose body is a serialized object: saving personal details,
     * the password OTP verification and user registration.
     */
    private val FORM_APP_JSON = "application/json"
    /**
     * Login API Endpoint
     */
    fun login (
        networkCallback: NetworkCallback<LoginResponse>,
        username: String,
        password: String
    ) : Call<LoginResponse>? =
        NetworkApi.restClient?.login(FORM_URL_ENCODED, username, password, PASSWORD)?.apply {
            // enqueue runs the request asynchronously and reports back through CustomCallback,
            // which wraps the caller's callback. The returned Call is already started, so calling
            // enqueue or execute on it again throws, while cancel still works.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * Logout API Endpoint
     */
    fun logout (
        networkCallback: NetworkCallback<ResponseBody>,
        accessToken: String
    ) : Call<ResponseBody>? =
        NetworkApi.restClient?.logout("Bearer $accessToken")?.apply {
            // The token comes in as an argument instead of being read from preferences, so the
            // caller chooses which session token is sent.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * Authorise device API Endpoint
     */
    fun authoriseDevice(networkCallback: NetworkCallback<AuthoriseResponse>, token: String, deviceId: String, context: Context): Call<AuthoriseResponse>? =
        NetworkApi.restClient?.authoriseDevice("Bearer $token", FORM_URL_ENCODED, deviceId)?.apply {
            // The token is supplied by the caller, so this does not depend on anything stored in
            // SharedPreferenceUtils; the context argument is not read by this method.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * Get the logged in user's details
     */
    fun userDetails(networkCallback: NetworkCallback<UserDetails>, context: Context): Call<UserDetails>? =
        NetworkApi.restClient?.getUserDetails("Bearer ${SharedPreferenceUtils.getLoginDetails(context)}")?.apply {
            // The token is read from SharedPreferenceUtils each time the method runs, so a token
            // saved after login is used by the next call, with no cache in this class to clear.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * Get the logged in user's personal details
     */
    fun personalDetails(networkCallback: NetworkCallback<UserPersonalDetails>, context: Context): Call<UserPersonalDetails>? =
        NetworkApi.restClient?.getPersonalDetails("Bearer ${SharedPreferenceUtils.getLoginDetails(context)}")?.apply {
            // Uses the same Bearer lookup as userDetails; if both are started, they are
            // independent requests and may complete in either order.
            enqueue(CustomCallback(networkCallback))
        }



    /**
     * -------------------------------All Services-----------------------------------------
     */
    fun getServicesEn(networkCallback: NetworkCallback<List<Catalog>>): Call<List<Catalog>>? = NetworkApi.restClient?.serviceEn()?.apply {
        // Fetches the English catalog straight from the network, without the database path that
        // getServices goes through.
        enqueue(CustomCallback(networkCallback))
    }

    fun getServicesAr(networkCallback: NetworkCallback<List<Catalog>>): Call<List<Catalog>>? = NetworkApi.restClient?.serviceAr()?.apply {
        // Arabic counterpart of getServicesEn; here the caller picks the language, whereas getNews
        // picks it from the app setting.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * Returns Unit, so unlike the other methods the caller gets no Call to cancel; results arrive
     * only through networkCallback via ServicesManager.
     */
    fun getServices(networkCallback: NetworkCallback<List<Catalog>>, context: Context, getOnlyFromDB: Boolean) {
        // ServicesManager decides whether to use the local database or the network; with
        // getOnlyFromDB true only stored data is returned.
        ServicesManager.getInstance().getCatalogList(networkCallback, getOnlyFromDB, context)
    }

    /**
     * -------------------------------News-----------------------------------------
     */
    fun getNews(networkCallback: NetworkCallback<ResponseBody>, context: Context): Call<ResponseBody>? =
        (if (LanguageUtils.isArabic(context))
            NetworkApi.restClient?.newsAr()
             else
        NetworkApi.restClient?.newsEn())?.apply {
            // The parentheses make ?.apply bind to whichever call the if chose. For example, with
            // the app set to Arabic, newsAr is enqueued and newsEn is never built. The language is
            // read once per call, so a later language switch needs a new call.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * -------------------------------Youtube-----------------------------------------
     */
    fun getYoutubeChannelData(networkCallback: NetworkCallback<YoutubeChannel>): Call<YoutubeChannel>? =
        NetworkApi.restClient?.getYoutubeChannelData()?.apply {
            // No auth header or language is passed, so the request is the same for every user.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * Fetches the video list separately from the channel data; nothing here orders the two
     * requests or ties their results together.
     */
    fun getYoutubeVideosList(networkCallback: NetworkCallback<YoutubeVideosList>): Call<YoutubeVideosList>? =
        NetworkApi.restClient?.getYoutubeVideosList()?.apply {
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------People Panel---------------------------------------------------
     */

    // Nationalities
    fun getNationalities(networkCallback: NetworkCallback<Nationalities>): Call<Nationalities>? =
        NetworkApi.restClient?.nationalities()?.apply {
            // Sends no auth header, unlike the area and department lookups below, which send
            // CREDENTIALS.
            enqueue(CustomCallback(networkCallback))
        }

    // Areas
    fun getObridexAreas(networkCallback: NetworkCallback<Areas>): Call<Areas>? =
        NetworkApi.restClient?.getObridexAreas(CREDENTIALS)?.apply {
            // This overload takes only a callback and returns the building-completion Areas model.
            // The overload further down, which also takes a language, returns the drainage Areas
            // model, so the argument list decides which one runs.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Get Departments---------------------------------------------------
     */
    fun getDepartmentsResponse(networkCallback: NetworkCallback<DepartmentsResponse>): Call<DepartmentsResponse>? =
            NetworkApi.restClient?.getDepartments(CREDENTIALS)?.apply {
                // This and the other building-completion lookups send the same CREDENTIALS header
                // and no user token, so the request does not change with who is logged in.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get building Details---------------------------------------------------
     */
    fun getBuildingDetails(networkCallback: NetworkCallback<BuildingDetailsResponse>, areaNumber: String, plotNumber: String): Call<BuildingDetailsResponse>? =
            NetworkApi.restClient?.getBuildingDetails(CREDENTIALS, areaNumber, plotNumber)?.apply {
                // areaNumber and plotNumber are forwarded exactly as given, with no trimming or
                // checking in this method.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get Terms and Condition---------------------------------------------------
     */
    fun getTnC(networkCallback: NetworkCallback<TnCResponse>): Call<TnCResponse>? =
            NetworkApi.restClient?.getTnc(CREDENTIALS)?.apply {
                // Takes nothing beyond the header, so every call sends an identical request.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get NOC---------------------------------------------------
     */
    fun getNoc(networkCallback: NetworkCallback<NOCResponse>, nocRequest:NOCRequest): Call<NOCResponse>? =
            NetworkApi.restClient?.getNoc(CREDENTIALS, nocRequest)?.apply {
                // The NOCRequest object is handed to restClient as the caller built it; this
                // method neither reads nor changes it.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get Fees---------------------------------------------------
     */
    fun getFees(networkCallback: NetworkCallback<FeesResponse>, buildingPurposeCode: String): Call<FeesResponse>? =
            NetworkApi.restClient?.getFees(CREDENTIALS, buildingPurposeCode)?.apply {
                // This getFees takes a String purpose code and returns FeesResponse. The drainage
                // getFees below takes an Int tanker type and returns Fees, so the argument type
                // selects the endpoint.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Forget Password---------------------------------------------------
     */
    fun forgotPasswordRequest(
        networkCallback: NetworkCallback<ResponseBody>,
        username: String,
        email: String,
        context: Context
    ): Call<ResponseBody>? = NetworkApi.restClient?.forgotPassword(
        CREDENTIALS_1,
        FORM_URL_ENCODED,
        username,
        email,
        " ",
        " ",
        LanguageUtils.getLanguageFromPrefs(context).toUpperCase()
    )
       ?.apply {
            // The language code from preferences is upper-cased before sending, so a stored en
            // goes out as EN.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Send OTP---------------------------------------------------
     */
    fun sendOtp(
            networkCallback: NetworkCallback<ResponseBody>,
            username: String,
            email: String,
            context: Context
    ): Call<ResponseBody>? = NetworkApi.restClient?.forgotPassword(
            CREDENTIALS_1,

            FORM_URL_ENCODED,
        username,
        email,
        " ",
        " ",
        LanguageUtils.getLanguageFromPrefs(context).toUpperCase()
            )
            ?.apply {
                // This sendOtp overload takes username, email and context. The overload near the
                // end takes a language and mobile number and returns RequestOtpResponse, so the
                // parameter list chooses which request is sent.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Save User personal details---------------------------------------------------
     */
    fun savePersonalDetails(
        networkCallback: NetworkCallback<SavePersonalResponse>,
        context: Context,
        body: UserPersonalDetails
    ): Call<SavePersonalResponse>? = NetworkApi.restClient?.savePersonalDetails(
        "Bearer ${SharedPreferenceUtils.getLoginDetails(context)}",
        FORM_APP_JSON,
        body
    )
        ?.apply {
            // The body is sent as JSON along with the stored Bearer token. The result is parsed as
            // SavePersonalResponse, not the UserPersonalDetails type that personalDetails returns.
            enqueue(CustomCallback(networkCallback))
        }


    /**
     * -----------------------------Change Password-------------------------
     */
    fun changePassword(
        networkCallback: NetworkCallback<String>,
        context: Context,
        oldPassword: String,
        newPassord: String,
        confirmPassword: String
    ): Call<String>? = NetworkApi.restClient?.changePassword(
        "Bearer ${SharedPreferenceUtils.getLoginDetails(context)}",
        FORM_URL_ENCODED,
        oldPassword, newPassord, confirmPassword
    )?.apply {
        // All three password values are forwarded unchanged; this method does not compare the new
        // and confirm values with each other.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * -------------------------------List of grievance---------------------------------------------
     */
    fun getGrievancesList(
            networkCallback: NetworkCallback<List<Grievance>>,
            context: Context
    ): Call<List<Grievance>>? = NetworkApi.restClient?.getGrievancesList(
            "Bearer ${SharedPreferenceUtils.getLoginDetails(context )}"
    )?.apply {
        // Uses the stored Bearer token, so the list belongs to the logged-in user. When restClient
        // is null, this and every other Call-returning method return null and never invoke
        // networkCallback.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * -------------------------------Details of grievance---------------------------------------------
     */
    fun getGrievanceDetails(
        networkCallback: NetworkCallback<Grievance>,
        context: Context, onlineId: String
    ): Call<Grievance>? = NetworkApi.restClient?.getGrievanceDetails(
        "Bearer ${SharedPreferenceUtils.getLoginDetails(context )}",
        onlineId
    )?.apply {
        // onlineId is passed through to select the grievance; this method does not check it for
        // blank values.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * -----------------------------------Submit new Grievance------------------------------------
     */
    fun submitNewGrievance(
        networkCallback: NetworkCallback<ResponseBody>,
        context: Context,
        fieldsMap: Map<String, String>
    ): Call<ResponseBody>? = NetworkApi.restClient?.submitGrievance(
        "Bearer ${SharedPreferenceUtils.getLoginDetails(context)}",
        FORM_URL_ENCODED,
        fieldsMap
    )?.apply {
        // Every entry of fieldsMap is handed to restClient as given. Nothing is added here beyond
        // the token and content type, so the caller must supply all the fields.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * -----------------------------------Submit new comment------------------------------------
     */
    fun submitNewComment(
        networkCallback: NetworkCallback<CommonResponse>,
        context: Context,
        fieldsMap: Map<String, String>
    ): Call<CommonResponse>? = NetworkApi.restClient?.submitComment(
        "Bearer ${SharedPreferenceUtils.getLoginDetails(context)}",
        FORM_URL_ENCODED,
        fieldsMap
    )?.apply {
        // Takes the same form-field shape as submitNewGrievance, but the response is parsed into
        // CommonResponse instead of being left as a raw ResponseBody.
        enqueue(CustomCallback(networkCallback))
    }

    /**
     * -----------------------------Verify Otp Request----------------------------------
     */
    fun verifyOtpRequest(
        networkCallback: NetworkCallback<VerifyOTPResponse>,
        mobileNumber: String,
        username: String,
        email: String,
        strKey: String,
        code: String,
        context: Context
    ): Call<VerifyOTPResponse>? {
        // A ForgotPasswordResponse instance serves as the request body. Each field is set from the
        // arguments, and lang is the preference language upper-cased, so en is sent as EN.
        val request = ForgotPasswordResponse()
        request.username = username
        request.email = email
        request.strKey = strKey
        request.code = code
        request.mobileNo = mobileNumber
        request.lang = LanguageUtils.getLanguageFromPrefs(context).toUpperCase()

        // This posts the verification data as JSON with the CREDENTIALS_1 basic-auth header,
        // unlike the form-encoded registration verifyOtp further down, which takes the same key and
        // code as separate fields.
        return NetworkApi.restClient?.verifyOtp(
            CREDENTIALS_1,
            FORM_APP_JSON,
            request
        )?.apply {
            enqueue(CustomCallback(networkCallback))
        }
    }

    /**
     * ----------------------------Get Areas In Emirate---------------------------------------------------
     */
    fun getAreaByEmirateId(networkCallback: NetworkCallback<List<Area>>, emirateId: String): Call<List<Area>>? =
            NetworkApi.restClient?.getAreasInEmirate(emirateId)?.apply {
                // emirateId is passed as a String with no conversion, in contrast to
                // gettankersList, which parses its area code into an Int.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get Marital Statuses---------------------------------------------------
     */
    fun getMaritalStatuses(networkCallback: NetworkCallback<List<MaritalStatus>>): Call<List<MaritalStatus>>? =
            NetworkApi.restClient?.getMaritalStatus()?.apply {
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get Emirate ID Type---------------------------------------------------
     */
    fun getEmirateIDType(networkCallback: NetworkCallback<List<EmirateID>>): Call<List<EmirateID>>? =
            NetworkApi.restClient?.getEmirateIDType()?.apply {
                // Like the marital status, profile type and security question lookups around it,
                // this sends neither a Bearer nor a basic-auth header from this class.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get ProfileTypes---------------------------------------------------
     */
    fun getProfileTypes(networkCallback: NetworkCallback<List<ProfileType>>): Call<List<ProfileType>>? =
            NetworkApi.restClient?.getProfileTypes()?.apply {
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get SecurityQuestions---------------------------------------------------
     */
    fun getSecurityQuestions(networkCallback: NetworkCallback<List<SecurityQuestion>>): Call<List<SecurityQuestion>>? =
        NetworkApi.restClient?.getSecurityQuestions()?.apply {
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Get TenancyContract---------------------------------------------------
     */
    fun getTenancyContract(networkCallback: NetworkCallback<ResponseBody>, uaeNational: String, national:String , contract: String): Call<ResponseBody>? =
            NetworkApi.restClient?.tenancyContract(CREDENTIALS,uaeNational,national,contract  )?.apply {
                // The three strings are forwarded by position after CREDENTIALS, so their order
                // must match the restClient signature: uaeNational, national, then contract.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Register New User Request---------------------------------------------------
     */
    fun registerUserRequest(networkCallback: NetworkCallback<RegisterUser>, context: Context, body: RegisterUser): Call<RegisterUser>? =
        NetworkApi.restClient?.registerUser(FORM_APP_JSON, body)?.apply {
            // Registration sends the body as JSON with no auth header; the context argument is not
            // used by this method.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Is Having User---------------------------------------------------
     */
    fun postIsHavingUser(networkCallback: NetworkCallback<Boolean>, context: Context, StrKey: String): Call<Boolean>? =
        NetworkApi.restClient?.postIsHavingUser(FORM_URL_ENCODED, StrKey)?.apply {
            // A form-encoded check that yields a Boolean. StrKey is the only field sent, and
            // context is unused here.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Is Emiratesid Exist---------------------------------------------------
     */
    fun postIsEmiratesIDExist(networkCallback: NetworkCallback<Boolean>, context: Context, StrKey: String): Call<Boolean>? =
            NetworkApi.restClient?.postIsEmiratesIDExist(FORM_URL_ENCODED, StrKey)?.apply {
                // Same shape as postIsHavingUser: one form field in, a Boolean out, with context
                // unused.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get Categories---------------------------------------------------
     */
    fun getCategories(networkCallback: NetworkCallback<Categories>, languageFromPrefs: String): Call<Categories>? =
        NetworkApi.restClient?.categories(CREDENTIALS, languageFromPrefs)?.apply {
            // The language string is forwarded unchanged, unlike getAreas, which upper-cases it
            // before sending.
            enqueue(CustomCallback(networkCallback))
        }

    /**
     * ----------------------------Get codes---------------------------------------------------
     */
    fun getCodes(networkCallback: NetworkCallback<Codes>, languageFromPrefs: String, plateSource: String): Call<Codes>? =
        NetworkApi.restClient?.code(CREDENTIALS, languageFromPrefs, plateSource)?.apply {
            // Sends CREDENTIALS, the language and plateSource in that order, with no conversion of
            // either string.
            enqueue(CustomCallback(networkCallback))
        }


    /**
     * ----------------------------Get Emirates---------------------------------------------------
     */
    fun getEmirates(networkCallback: NetworkCallback<List<Emirate>>): Call<List<Emirate>>? =
        NetworkApi.restClient?.emirates()?.apply {
            // Unlike the neighbouring fines and drainage calls, the emirates list is requested
            // without CREDENTIALS.
            enqueue(CustomCallback(networkCallback))
        }


    /**
     * ----------------------------Get Traffic Fines By vehicle---------------------------------------------------
     */
    fun getFinesByVehicle(networkCallback: NetworkCallback<ResponseBody>, requestBody: RequestBody): Call<ResponseBody>? =
        NetworkApi.restClient?.finesByVehicle(CREDENTIALS, requestBody)?.apply {
            // Fines come back as a raw ResponseBody, so parsing is left to the callback; the
            // Emirates ID and license variants below behave the same way.
            enqueue(CustomCallback(networkCallback))
        }


    /**
     * ----------------------------Submit Drainage Info---------------------------------------------------
     */
    fun submitDrainageInfo(networkCallback: NetworkCallback<Response>, requestBody: Request): Call<Response>? =
            NetworkApi.restClient?.submitDrainageInfo(CREDENTIALS, requestBody)?.apply {
                // Posts the caller's drainage Request object with CREDENTIALS, and the reply is
                // parsed as the drainage Response type.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get Areas---------------------------------------------------
     */
    fun getAreas(networkCallback: NetworkCallback<com.obridex.municipality.models.drainage.Areas>, language: String): Call<com.obridex.municipality.models.drainage.Areas>? =
            NetworkApi.restClient?.areas(CREDENTIALS, language.toUpperCase())?.apply {
                // The language is upper-cased before sending, so ar goes out as AR.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get Obridex Areas---------------------------------------------------
     */
    fun getObridexAreas(networkCallback: NetworkCallback<com.obridex.municipality.models.drainage.Areas>, language: String): Call<com.obridex.municipality.models.drainage.Areas>? =
            NetworkApi.restClient?.areas(CREDENTIALS, language.toUpperCase())?.apply {
                // Makes the same restClient.areas request, with the same arguments, as getAreas.
                // It overloads the earlier getObridexAreas and is told apart from it by the
                // language parameter.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get PlateSource---------------------------------------------------
     */
    fun getPlateSource(networkCallback: NetworkCallback<PlateResponse>, language: String): Call<PlateResponse>? =
            NetworkApi.restClient?.plateSource(CREDENTIALS, language)?.apply {
                // The language is sent as given, without upper-casing.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get OTP---------------------------------------------------
     */
    fun getOTP(networkCallback: NetworkCallback<OTP>, language: String, mobileNumber: String): Call<OTP>? =
            NetworkApi.restClient?.drainage_otp(CREDENTIALS, language, mobileNumber)?.apply {
                // The drainage OTP is requested with CREDENTIALS, whereas the sendOtp just below
                // uses CREDENTIALS_1.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Send OTP---------------------------------------------------
     */

    fun sendOtp(networkCallback: NetworkCallback<RequestOtpResponse>, language: String, mobileNumber: String): Call<RequestOtpResponse>? =
            NetworkApi.restClient?.sendOtp(CREDENTIALS_1, "", "", mobileNumber, language)?.apply {
                // Arguments go in this order: header, two fixed fields, mobile number, then
                // language. Keep that order aligned with restClient.sendOtp if either changes.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Verify OTP---------------------------------------------------
     */
    fun verifyOtp(networkCallback: NetworkCallback<RequestOtpResponse>, strKey: String, code: String, language: String, mobileNumber: String): Call<RequestOtpResponse>? =
            NetworkApi.restClient?.verifyOtp(CREDENTIALS_1, strKey, code, mobileNumber, language)?.apply {
                // strKey and code go as separate arguments along with the mobile number and
                // language, form-style, unlike the JSON body built in verifyOtpRequest.
                enqueue(CustomCallback(networkCallback))
            }

    /**
     * ----------------------------Get Tankers List---------------------------------------------------
     */
    fun gettankersList(networkCallback: NetworkCallback<Tankers>, language: String, areaCode: String): Call<Tankers>? =
            NetworkApi.restClient?.tankersList(CREDENTIALS, language, areaCode.toDouble().toInt())?.apply {
                // areaCode is parsed as a Double and then truncated toward zero, so 12 and 12.0
                // both send 12, and 12.9 also sends 12. A non-numeric string throws
                // NumberFormatException on the calling thread before any request is built.
                enqueue(CustomCallback(networkCallback))
            }
    /**
     * ----------------------------Get Fees---------------------------------------------------
     */
    fun getFees(networkCallback: NetworkCallback<Fees>, tankerType: Int): Call<Fees>? =
            NetworkApi.restClient?.fees(CREDENTIALS, tankerType)?.apply {
                // Takes the Int tanker type directly; for fees by building purpose, use the String
                // overload above.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get Traffic Fines By Emirates ID---------------------------------------------------
     */
    fun getFinesByEid(networkCallback: NetworkCallback<ResponseBody>, eid: String): Call<ResponseBody>? =
            NetworkApi.restClient?.finesByEid(CREDENTIALS, eid)?.apply {
                // eid is passed exactly as given; this method does no format check.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * ----------------------------Get Traffic Fines By License---------------------------------------------------
     */
    fun getFinesByLicense(networkCallback: NetworkCallback<ResponseBody>, license: String): Call<ResponseBody>? =
            NetworkApi.restClient?.finesByLicense(CREDENTIALS, license)?.apply {
                // Last of the three fines lookups. Like the other two, it sends CREDENTIALS and
                // returns a raw ResponseBody.
                enqueue(CustomCallback(networkCallback))
            }


    /**
     * The companion holds the shared instance, created when the companion is first initialised.
     * The constructor stays public, so other instances can exist, but they behave the same because
     * the class has no mutable state.
     */
    companion object {
        private val instance = NetworkManager()
        fun getInstance(): NetworkManager {
            return instance
        }
    }
}
