// Stands in for the app's back ends (municipality API, services catalogue host, video and Twitter
// APIs): one in-process HTTP server on a loopback port that answers from the files in stubs/data.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

/**
 * [start] binds a free loopback port and sets the system property municipality.server to the
 * server's address, so the app's clients send every request here. Accounts, tokens, grievances
 * and codes live in memory until [reset] restores the seeded data. Every code the server "sends"
 * is printed and can be read back with [lastOtp].
 */
object StubServer {

    private const val PROPERTY = "municipality.server"
    private const val JSON = "application/json; charset=utf-8"
    private const val HTML = "text/html; charset=utf-8"

    /** A 16x16 grey square, served for every image. */
    private val IMAGE = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mOYRyJgGNUwqmH4agAA/YvaEHqgOgQAAAAASUVORK5CYII="
    )

    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var base = ""

    private lateinit var lookups: JsonObject
    private lateinit var news: JsonObject
    private lateinit var catalogue: JsonObject
    private lateinit var eservices: JsonObject
    private lateinit var media: JsonObject

    private var users = JsonArray()
    private var grievances = JsonArray()
    private val tokens = HashMap<String, JsonObject>()
    /** Codes waiting for verification, by key; each holds the code and whom it was sent to. */
    private val otps = HashMap<String, Pair<String, String>>()
    private val sentOtps = HashMap<String, String>()
    private var nextNumber = 1001

    private class Reply(val status: Int, val body: Any?, val type: String = JSON)

    /** One request: its decoded path segments, query, body and authorisation header. */
    private class Call(exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val rawPath: String = exchange.requestURI.rawPath
        val segments = rawPath.split("/").filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val query = StubServer.params(exchange.requestURI.rawQuery)
        val body = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
        val form by lazy { StubServer.params(body) }
        val json: JsonObject by lazy { JsonParser.parseString(body).asJsonObject }
        val auth: String = exchange.requestHeaders.getFirst("Authorization") ?: ""
    }

    /**
     * Starts the server once and gives its address, for example "http://127.0.0.1:40123".
     */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server != null) return base
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        base = "http://127.0.0.1:" + http.address.port
        lookups = load("lookups.json")
        news = load("news.json")
        catalogue = load("catalogue.json")
        eservices = load("eservices.json")
        media = load("media.json")
        reset()
        http.createContext("/") { exchange -> respond(exchange) }
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.start()
        server = http
        System.setProperty(PROPERTY, base)
        println("[stub-server] listening on $base")
        return base
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(PROPERTY)
    }

    /**
     * Puts users, tokens, grievances and codes back to the seeded data.
     */
    @JvmStatic
    @Synchronized
    fun reset() {
        val accounts = load("accounts.json")
        users = accounts.getAsJsonArray("users")
        grievances = accounts.getAsJsonArray("grievances")
        tokens.clear()
        otps.clear()
        sentOtps.clear()
        nextNumber = 1001
    }

    /**
     * The last code sent to a mobile number or username, or null if none was sent.
     */
    @JvmStatic
    @Synchronized
    fun lastOtp(target: String): String? = sentOtps[otpTarget(target)]

    /** Mobile numbers match with or without their leading zero, usernames in any case. */
    private fun otpTarget(target: String) = target.trim().lowercase().trimStart('0')

    private fun load(name: String): JsonObject {
        val text = StubServer::class.java.getResourceAsStream("/stubdata/$name")!!
            .use { String(it.readBytes(), Charsets.UTF_8) }
        return JsonParser.parseString(text.replace("{server}", base)).asJsonObject
    }

    private fun params(text: String?): Map<String, String> =
        (text ?: "").split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to
                URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    /**
     * Requests run one at a time, under the same class lock as the synchronized entry points.
     */
    private fun respond(exchange: HttpExchange) {
        val reply = try {
            synchronized(StubServer::class.java) { route(Call(exchange)) }
        } catch (e: Exception) {
            Reply(400, obj("Message" to e.toString()))
        }
        val bytes = when (reply.body) {
            is ByteArray -> reply.body
            is String -> if (reply.type == JSON) gson.toJson(reply.body).toByteArray()
            else reply.body.toByteArray()
            else -> gson.toJson(reply.body).toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Dispatches on the two path segments after "api" (the hosts' prefixes differ), or on the last
     * segment for the token, catalogue, video, Twitter and stand-in paths.
     */
    private fun route(c: Call): Reply {
        val api = c.segments.indexOf("api")
        val args = if (api >= 0) c.segments.drop(api + 3) else emptyList()
        val key = (if (api >= 0) c.segments.drop(api + 1).take(2) else c.segments.takeLast(1))
            .joinToString("/").lowercase()
        return when (key) {
            "token" -> token(c)
            "account/authorizedevice" -> withUser(c) { user ->
                user.addProperty("DeviceID", c.form["DeviceID"])
                ok(message("success", "The device is authorised.", "تم تفويض الجهاز."))
            }
            "account/getuserdetails" -> withUser(c) { ok(userDetails(it)) }
            "account/getpersonaldetails" -> withUser(c) { ok(it["PersonalInformation"]) }
            "account/savepersonaldetails" -> withUser(c) { savePersonalDetails(it, c.json) }
            "account/changepassword" -> withUser(c) { changePassword(it, c.form) }
            "account/logout" -> withUser(c) {
                tokens.remove(bearer(c))
                ok(obj())
            }
            "account/ishavinguser" -> ok(findUser(c.form["StrKey"] ?: "") != null)
            "account/isemiratesidexist" -> ok(users.any {
                person(it)["EmiratesIDCardNumber"]?.asString == c.form["StrKey"]
            })
            "account/registeruser" -> register(c.json)
            "account/securityquestions" -> ok(lookups["securityQuestions"])
            "account/sendotp" -> withAccountKey(c) { forgotPasswordOtp(c.form) }
            "account/verifyotp" -> withAccountKey(c) { verifyForgotPasswordOtp(c.json) }
            "common/sendotp" -> withAccountKey(c) { registerOtp(c.form) }
            "common/verifyotp" -> withAccountKey(c) { verifyRegisterOtp(c.form) }
            "common/nationalities" -> ok(obj("Nationalities" to lookups["nationalities"]))
            "common/getemirates" -> ok(lookups["emirates"])
            "common/getareas" -> ok(lookups.getAsJsonObject("areas")[args[0]] ?: JsonArray())
            "common/getmaritalstatus" -> ok(lookups["maritalStatuses"])
            "common/getprofiletype" -> ok(lookups["profileTypes"])
            "common/getcardtype" -> ok(lookups["cardTypes"])
            "common/newslist" -> ok(news[if (args[0] == "1") "ar" else "en"])
            "hotline/submitgrievance" -> withUser(c) { submitGrievance(it, c.form) }
            "hotline/getsubmittedgrievance" -> withUser(c) { user ->
                ok(JsonArray().apply {
                    ownGrievances(user).reversed().forEach { g ->
                        add(g.deepCopy().apply { remove("FileDetails"); remove("Owner") })
                    }
                })
            }
            "hotline/getsubmittedgrievancedetails" -> withUser(c) { user ->
                ownGrievances(user).firstOrNull { it["OnlineID"].asString == args[0] }
                    ?.let { ok(it.deepCopy().apply { remove("Owner") }) }
                    ?: Reply(404, obj("Message" to "No grievance ${args[0]}."))
            }
            "hotline/submitcomment" -> withUser(c) { submitComment(it, c.form) }
            "genericfine/getplatesource" -> withKey(c) {
                ok(result(named(eservices["plateSources"], args[0], "emirate")))
            }
            "genericfine/getplatecategory" -> withKey(c) {
                ok(result(named(eservices["plateCategories"], args[0], "category")))
            }
            "genericfine/getplatetype" -> withKey(c) {
                ok(result(named(eservices.getAsJsonObject("plateCodes")[args[1]], args[0], "category")))
            }
            "genericfine/getfinesbylic" -> withKey(c) {
                fines("No fines were found for this licence.") {
                    it["licenseNo"].asString.equals(args[0].trim(), true)
                }
            }
            "genericfine/getfinesbyeid" -> withKey(c) {
                fines("No fines were found for this Emirates ID.") {
                    it["eid"].asString == args[0].filter(Char::isDigit)
                }
            }
            "genericfine/getfinesbyvehicle" -> withKey(c) {
                val body = c.json
                fines("No fines were found for this vehicle.") { fine ->
                    listOf("plateNo", "srcCode", "typeCode", "colorCode")
                        .all { fine[it].asString == body[it]?.asString?.trim() }
                }
            }
            "tenancy/get_transactions" -> withKey(c) { tenancy(args[0], args[1], args[2]) }
            "drainagews/generateotp" -> withKey(c) {
                val code = (100000 + random.nextInt(900000)).toString()
                otps["drainage:" + args[1].trimStart('0')] = code to args[1]
                sent(code, args[1])
                ok(result(obj("otp" to code.toInt())))
            }
            "drainagews/getareas" -> withKey(c) { ok(result(eservices["drainageAreas"])) }
            "drainagews/gettankertype" -> withKey(c) {
                ok(result(select(eservices["tankers"]) { it["areA_CODE"].asString == args[1] },
                    "No tankers serve this area."))
            }
            "drainagews/getfees" -> withKey(c) {
                ok(result(eservices.getAsJsonObject("tankerFees")[args[0]]?.asJsonArray?.get(0),
                    "No fee is set for this tanker type.", false))
            }
            "drainagews/savetankerservinfo" -> withKey(c) { saveDrainage(c.json) }
            "engnoc/getareas" -> withKey(c) { ok(result(eservices["nocAreas"])) }
            "engnoc/getdepartment" -> withKey(c) { ok(result(eservices["departments"])) }
            "engnoc/getagrement" -> withKey(c) { ok(result(eservices["agreement"])) }
            "engnoc/getbuildingdetail" -> withKey(c) {
                ok(result(building(args[0], args[1])?.let { JsonArray().apply { add(it) } },
                    "No building was found for this area and plot."))
            }
            "engnoc/getfees" -> withKey(c) {
                ok(result(eservices.getAsJsonObject("nocFees")[args[0]],
                    "No fee is set for this purpose."))
            }
            "engnoc/saverequest" -> withKey(c) { saveNoc(c.json) }
            "shjmun.apitest" -> ok(catalogue["config"]) // the config, at the base URL itself
            "servicesen.json" -> ok(catalogue["en"])
            "servicesar.json" -> ok(catalogue["ar"])
            "channels" -> youtubeChannel(c.query["id"])
            "search" -> youtubeVideos(c.query)
            "show.json" -> twitterAccount(c.query["screen_name"] ?: "")
            "user_timeline.json" -> twitterTimeline(c.query)
            "image.png" -> Reply(200, IMAGE, "image/png")
            "page" -> page(c.query["title"] ?: "", "")
            "payment" -> page("Payment",
                "Transaction ${c.query["transactionNo"]}: AED ${c.query["amount"]}")
            // Other pages (a web view pointed here) get a plain page; unknown API calls get 404.
            else -> if (c.method == "GET" && api < 0) page(c.segments.lastOrNull() ?: "", c.rawPath)
            else Reply(404, obj("Message" to "No stand-in for ${c.method} ${c.rawPath}"))
        }
    }

    private fun ok(body: Any?) = Reply(200, body)

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
        gson.toJsonTree(mapOf(*pairs)).asJsonObject

    private fun message(error: String, en: String, ar: String) =
        obj("ErrorCode" to if (error == "success") "0" else "1", "ErrorMessage" to error,
            "UserMsgEn" to en, "UserMsgAr" to ar)

    /**
     * The e-services' shape: code 0 with data, or -1 with the message when nothing was found. A
     * missing list still comes as an empty one; a missing object is left out.
     */
    private fun result(
        data: JsonElement?,
        missing: String = "No data was found.",
        isList: Boolean = true
    ): JsonObject =
        if (data == null || data.isJsonNull || (data.isJsonArray && data.asJsonArray.size() == 0)) {
            obj("code" to -1, "message" to missing, "data" to if (isList) JsonArray() else null)
        } else obj("code" to 0, "message" to "", "data" to data)

    private fun select(items: JsonElement?, keep: (JsonObject) -> Boolean) =
        JsonArray().apply {
            items?.asJsonArray?.map { it.asJsonObject }?.filter(keep)?.forEach { add(it) }
        }

    /** Lookup entries with their name in the requested language under the given key. */
    private fun named(items: JsonElement?, language: String, key: String) = JsonArray().apply {
        items?.asJsonArray?.map { it.asJsonObject }?.forEach {
            add(obj("code" to it["code"], key to it[if (language.equals("ar", true)) "ar" else "en"]))
        }
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())

    private fun sent(code: String, vararg targets: String) {
        targets.forEach { sentOtps[otpTarget(it)] = code }
        println("[stub-server] code $code sent to ${targets.joinToString(" / ")}")
    }

    private fun newKey(): String = UUID.randomUUID().toString().replace("-", "")

    // ---------------------------------------------------------------- accounts

    private fun bearer(c: Call) = c.auth.removePrefix("Bearer").trim()

    private fun withUser(c: Call, action: (JsonObject) -> Reply): Reply =
        tokens[bearer(c)]?.let(action)
            ?: Reply(401, obj("Message" to "Authorization has been denied for this request."))

    /** The e-services take the app's basic credentials; a request without any is refused. */
    private fun withKey(c: Call, action: () -> Reply): Reply =
        if (c.auth.isBlank()) Reply(401, obj("Message" to "Authorization required.")) else action()

    /** The account API's code calls take the app's second pair of basic credentials only. */
    private fun withAccountKey(c: Call, action: () -> Reply): Reply =
        if (c.auth == "Basic " + Base64.getEncoder().encodeToString("YOUR_API_USER_1:YOUR_API_PASSWORD_1".toByteArray())) action()
        else Reply(401, obj("Message" to "Authorization has been denied for this request."))

    private fun person(user: JsonElement) = user.asJsonObject.getAsJsonObject("PersonalInformation")

    private fun findUser(name: String): JsonObject? = users.map { it.asJsonObject }.firstOrNull {
        it["LoginName"].asString.equals(name.trim(), true) ||
            it["Email"].asString.equals(name.trim(), true)
    }

    private fun token(c: Call): Reply {
        val user = findUser(c.form["username"] ?: "")
        if (c.form["grant_type"] != "password" || user == null ||
            user["Password"].asString != c.form["password"]
        ) {
            return Reply(400, obj("error" to "invalid_grant",
                "error_description" to "The user name or password is incorrect."))
        }
        val token = newKey()
        tokens[token] = user
        return ok(obj("access_token" to token, "token_type" to "bearer", "expires_in" to 86399,
            "userName" to user["LoginName"]))
    }

    private fun userDetails(user: JsonObject) = obj("LoginName" to user["LoginName"],
        "EMail" to user["Email"], "Answer" to user["SecurityAnswer"],
        "SecurityQuestionID" to user["SecurityQuestionID"], "UserType" to user["ProfileType"].asInt)

    /** Dates picked as "yyyy-MM-dd" are kept in the standard form the screens parse. */
    private fun normaliseDates(details: JsonObject) {
        listOf("DateOfBirth", "EmiratesIDIssueDate", "EmiratesIDExpiryDate").forEach { key ->
            val value = details[key]?.takeIf { !it.isJsonNull }?.asString
            if (value != null && value.length == 10) details.addProperty(key, value + "T00:00:00")
        }
    }

    private fun register(body: JsonObject): Reply {
        val name = body["LoginName"]?.asString ?: ""
        val email = body["Email"]?.asString ?: ""
        val details = body.getAsJsonObject("PersonalInformation") ?: JsonObject()
        val problem = when {
            name.length < 4 || email.isBlank() || (body["Password"]?.asString ?: "").length < 4 ->
                "Username, email and password are required."
            findUser(name) != null || findUser(email) != null ->
                "The username or email is already registered."
            users.any {
                person(it)["EmiratesIDCardNumber"]?.asString == details["EmiratesIDCardNumber"]?.asString
            } ->
                "The Emirates ID is already registered."
            else -> null
        }
        if (problem != null) return Reply(400, obj("Message" to problem))
        val user = body.deepCopy()
        details.addProperty("ID", users.size() + 1)
        details.addProperty("IsActive", true)
        normaliseDates(details)
        user.add("PersonalInformation", details)
        users.add(user)
        return ok(user.deepCopy().apply { remove("Password") })
    }

    private fun savePersonalDetails(user: JsonObject, body: JsonObject): Reply {
        body.add("ID", person(user)["ID"])
        normaliseDates(body)
        user.add("PersonalInformation", body)
        return ok(message("success", "Your details were saved.", "تم حفظ بياناتك."))
    }

    private fun changePassword(user: JsonObject, form: Map<String, String>): Reply = when {
        user["Password"].asString != form["OldPassword"] -> ok("INVALID_CREDENTIALS")
        (form["NewPassword"] ?: "").length < 4 || form["NewPassword"] != form["ConfirmPassword"] ->
            Reply(400, obj("Message" to "The new password and its confirmation must match."))
        else -> {
            user.addProperty("Password", form["NewPassword"])
            ok("SUCCESS")
        }
    }

    // ---------------------------------------------------------------- codes

    private fun registerOtp(form: Map<String, String>): Reply {
        val mobile = form["MobileNo"]?.trim() ?: ""
        if (mobile.isEmpty()) {
            return Reply(400, message("MOBILE_REQUIRED", "Enter a mobile number.", "أدخل رقم الهاتف."))
        }
        val code = (100000 + random.nextInt(900000)).toString()
        val key = newKey()
        otps[key] = code to mobile
        sent(code, mobile)
        return ok(message("success", "A code was sent to your mobile.", "تم إرسال رمز إلى هاتفك.")
            .apply { addProperty("StrKey", key) })
    }

    /** True when the code matches the one sent under the key; a matched code is used up. */
    private fun checkOtp(key: String, code: String?): Boolean {
        val sent = otps[key] ?: return false
        if (sent.first != code?.trim()) return false
        otps.remove(key)
        return true
    }

    private fun verifyRegisterOtp(form: Map<String, String>): Reply {
        val key = form["StrKey"] ?: ""
        val mobileMatches = otps[key]?.second == (form["MobileNo"]?.trim() ?: "")
        return ok(if (mobileMatches && checkOtp(key, form["Code"])) {
            message("success", "Your mobile number is verified.", "تم التحقق من رقم هاتفك.")
                .apply { addProperty("StrKey", key) }
        } else message("INVALID_OTP", "The code is not correct.", "الرمز غير صحيح."))
    }

    private fun forgotPasswordOtp(form: Map<String, String>): Reply {
        val user = users.map { it.asJsonObject }.firstOrNull {
            it["LoginName"].asString.equals(form["Username"]?.trim(), true) &&
                it["Email"].asString.equals(form["Email"]?.trim(), true)
        } ?: return Reply(400, message("USER_NOT_FOUND", "No account has this username and email.",
            "لا يوجد حساب بهذا الاسم والبريد."))
        val mobile = person(user)["Mobile_1"].asString
        val code = (100000 + random.nextInt(900000)).toString()
        val key = newKey()
        otps[key] = code to user["LoginName"].asString
        sent(code, user["LoginName"].asString, mobile)
        return ok(obj("Username" to user["LoginName"], "Email" to user["Email"], "StrKey" to key,
            "MobileNo" to mobile))
    }

    private fun verifyForgotPasswordOtp(body: JsonObject): Reply {
        val key = body["StrKey"]?.asString ?: ""
        val userMatches = otps[key]?.second.equals(body["Username"]?.asString?.trim(), true)
        return ok(if (userMatches && checkOtp(key, body["Code"]?.asString)) {
            message("success", "The code is correct.", "الرمز صحيح.")
        } else message("INVALID_OTP", "The code is not correct.", "الرمز غير صحيح."))
    }

    // ---------------------------------------------------------------- grievances

    private fun ownGrievances(user: JsonObject) = grievances.map { it.asJsonObject }
        .filter { it["Owner"].asString == user["LoginName"].asString }

    private fun submitGrievance(user: JsonObject, form: Map<String, String>): Reply {
        if (form["Title"].isNullOrBlank() || form["Details"].isNullOrBlank()) {
            return Reply(400, message("MISSING_FIELDS", "Enter a title and details.",
                "أدخل العنوان والتفاصيل."))
        }
        val number = nextNumber++
        grievances.add(obj("Owner" to user["LoginName"], "OnlineID" to "G$number",
            "ComplaintNo" to "CMP-$number", "Title" to form["Title"], "Details" to form["Details"],
            "Location" to form["Location"], "Status" to "In Progress", "StatusAr" to "قيد المعالجة",
            "SubmittedDate" to now(), "HasFile" to (form["HasFile"] == "true"),
            "FileDetails" to (form["FileDetails"] ?: ""), "Comments" to JsonArray()))
        return ok(message("success", "Your grievance CMP-$number was submitted.",
            "تم تقديم الشكوى CMP-$number."))
    }

    private fun submitComment(user: JsonObject, form: Map<String, String>): Reply {
        val grievance = ownGrievances(user).firstOrNull { it["OnlineID"].asString == form["OnlineID"] }
            ?: return Reply(404, message("NOT_FOUND", "No such grievance.", "لا توجد شكوى بهذا الرقم."))
        if (form["Comment"].isNullOrBlank()) {
            return Reply(400, message("MISSING_FIELDS", "Enter a comment.", "أدخل تعليقاً."))
        }
        val name = person(user).let { "${it["FirstName"].asString} ${it["LastName"].asString}" }
        grievance.getAsJsonArray("Comments").add(obj("Comment" to form["Comment"], "CommentedBy" to name,
            "CommentedByAr" to name, "CommentDate" to now()))
        return ok(message("success", "Your comment was added.", "تمت إضافة تعليقك."))
    }

    // ---------------------------------------------------------------- e-services

    private fun fines(missing: String, match: (JsonObject) -> Boolean): Reply {
        val found = select(eservices["fines"], match).map { fine ->
            fine.asJsonObject.deepCopy().apply {
                listOf("licenseNo", "eid", "srcCode", "typeCode", "colorCode", "plateNo")
                    .forEach { remove(it) }
            }
        }
        return ok(result(JsonArray().apply { found.forEach { add(it) } }, missing))
    }

    private fun tenancy(uaeNational: String, nationality: String, contract: String): Reply {
        val codes = lookups.getAsJsonArray("nationalities").map { it.asJsonObject }.filter { n ->
            listOf("COUNTRY", "COUNTRY_EN", "DESCRIPTION", "DESCRIPTION_EN", "CODE")
                .any { n[it].asString.equals(nationality.trim(), true) }
        }.map { it["CODE"].asInt }
        val found = select(eservices["tenancy"]) {
            it["contract"].asString.equals(contract.trim(), true) &&
                it["nationaL_NO"].asString == uaeNational.filter(Char::isDigit) && it["nationality"].asInt in codes
        }
        return ok(result(found, "No tenancy contract was found for these details."))
    }

    private fun payment(amount: String?): JsonObject {
        val number = nextNumber++
        return obj("transactionNo" to number,
            "paymentURL" to "$base/stub/payment?transactionNo=$number&amount=$amount")
    }

    private fun saveDrainage(body: JsonObject): Reply {
        val area = body["areaCode"]?.asString?.toDouble()?.toInt()
        val type = body["tankerType"]?.asString?.toDouble()?.toInt()
        val mobile = body["mobileNo"]?.asString?.trim()?.trimStart('0') ?: ""
        val problem = when {
            select(eservices["tankers"]) {
                it["areA_CODE"].asInt == area && it["typE_ID"].asInt == type
            }.size() == 0 ->
                "This tanker type does not serve this area."
            !checkOtp("drainage:$mobile", body["otp"]?.asString) -> "The code is not correct."
            else -> null
        }
        if (problem != null) return ok(obj("code" to -1, "message" to problem))
        val fee = eservices.getAsJsonObject("tankerFees")[type.toString()]?.asJsonArray?.get(0)
        return ok(result(payment(fee?.asJsonObject?.get("feesAmount")?.asString)))
    }

    private fun building(area: String?, plot: String?) = select(eservices["buildings"]) {
        it["area"].asString == area?.trim() && it["plot"].asString == plot?.trim()
    }.firstOrNull()?.asJsonObject?.deepCopy()?.apply { remove("area"); remove("plot") }

    private fun saveNoc(body: JsonObject): Reply {
        val building = building(body["areaNumber"]?.asString, body["plotNumber"]?.asString)
        val department = select(eservices["departments"]) {
            it["sidE_CODE"].asString == body["departmentCode"]?.asString
        }
        if (building == null || department.size() == 0 || body["ownerMob"]?.asString.isNullOrBlank()) {
            return Reply(400, obj("code" to -1,
                "message" to "The building, department or mobile is not valid."))
        }
        val fee = eservices.getAsJsonObject("nocFees")[building["buildinG_PURPOSE_CODE"].asString]
        return ok(result(payment(fee?.asJsonArray?.get(0)?.asJsonObject?.get("amt")?.asString)))
    }

    // ---------------------------------------------------------------- videos and Twitter

    private fun youtubeChannel(id: String?): Reply = ok(obj("kind" to "youtube#channelListResponse",
        "items" to JsonArray().apply {
            // Any non-blank id gets one channel carrying the stored statistics, whatever "part"
            // the request names; the YouTube Data API returns only the requested parts and no item
            // for an id that matches no channel.
            if (!id.isNullOrBlank()) {
                add(obj("kind" to "youtube#channel", "id" to id, "statistics" to media["channel"]))
            }
        }))

    /**
     * Every stored video comes back, always newest first, whatever channelId or order is asked
     * for; the channelId is only echoed in each snippet. YouTube Data API search returns only that
     * channel's videos and orders by relevance unless "order" says otherwise.
     */
    private fun youtubeVideos(query: Map<String, String>): Reply {
        val videos = media.getAsJsonArray("videos").map { it.asJsonObject }
            .sortedByDescending { it["publishedAt"].asString }
            .take(query["maxResults"]?.toIntOrNull() ?: 5)
        return ok(obj("kind" to "youtube#searchListResponse", "items" to JsonArray().apply {
            videos.forEach { v ->
                add(obj("id" to obj("kind" to "youtube#video", "videoId" to v["videoId"]),
                    "snippet" to obj("publishedAt" to v["publishedAt"],
                        "channelId" to query["channelId"], "title" to v["title"],
                        "thumbnails" to obj("high" to obj("url" to "$base/stub/image.png")))))
            }
        }))
    }

    /**
     * Any screen name gets the same stored account with that name written in; the Twitter API
     * answers a screen name that belongs to no user with an error.
     */
    private fun twitterAccount(screenName: String) =
        ok(media.getAsJsonObject("account").deepCopy().apply { addProperty("screen_name", screenName) })

    private fun twitterTimeline(query: Map<String, String>): Reply {
        val account = media.getAsJsonObject("account")
        val count = (query["count"]?.toLongOrNull() ?: 20).coerceIn(1, 200).toInt()
        return ok(JsonArray().apply {
            // Always the first count stored tweets in stored order: since_id, max_id,
            // exclude_replies and include_rts are ignored, while the Twitter API narrows the
            // timeline by them.
            media.getAsJsonArray("tweets").take(count).map { it.asJsonObject }.forEach { t ->
                val photos = JsonArray()
                if (t["photo"].asBoolean) {
                    photos.add(obj("type" to "photo", "media_url_https" to "$base/stub/image.png"))
                }
                add(obj("id" to t["id"], "id_str" to t["id"].asString, "created_at" to t["created_at"],
                    "text" to t["text"], "retweet_count" to t["retweet_count"],
                    "favorite_count" to t["favorite_count"],
                    "user" to obj("name" to account["name"], "screen_name" to query["screen_name"]),
                    "entities" to obj("hashtags" to JsonArray(), "urls" to JsonArray(),
                        "media" to photos)))
            }
        })
    }

    /** A plain page for service start and payment links. */
    private fun page(title: String, text: String): Reply {
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;")
        return Reply(200, "<html><body><h1>${esc(title)}</h1><p>${esc(text)}</p></body></html>", HTML)
    }
}
