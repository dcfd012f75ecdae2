/*
 * Replaces the app's backend services, which cannot be had here: the one-time-PIN, submission,
 * status, push, face-analysis, app-version, contact-us, payment-intent, form-engine, device,
 * exemption and travel-agent access-code services, their token endpoint, the public-IP lookup, and the document
 * reader's database server (a database's description and its file). An HTTP server on a loopback
 * port (the JDK's com.sun.net.httpserver) answering each endpoint the clients in app.core call,
 * with the request and response shapes of their DTOs, on in-memory state.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPOutputStream

class BackendServer private constructor(private val server: HttpServer) {

    /** A message the backend handed to its mail/SMS or push gateway. */
    data class Message(val to: String, val text: String)

    /** A payment intent; billing is not reachable, so no intent ever becomes paid. */
    data class PaymentIntent(val id: String, val clientSecret: String, val applications: List<String>, val status: String)

    class Answer(val code: Int, val body: JsonElement?)

    private val gson = Gson()
    private val random = SecureRandom()

    // One-time PINs by contact address, and what the gateway sent.
    val pins = ConcurrentHashMap<String, String>()
    val outbox = CopyOnWriteArrayList<Message>()
    // Push tokens by device id, and devices on the block list.
    val pushTokens = ConcurrentHashMap<String, String>()
    val blockedDevices: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // Latest and minimum supported versions by app id.
    val latestVersions = ConcurrentHashMap<String, String>()
    val minimumVersions = ConcurrentHashMap<String, String>()
    // Exemption records by "documentNumber|issuingStateCode|dateOfBirth".
    val exemptions = ConcurrentHashMap<String, JsonObject>()
    // Submitted applications by confirmation number, with their status.
    val applications = ConcurrentHashMap<String, JsonObject>()
    val applicationStatus = ConcurrentHashMap<String, String>()
    val enquiries = CopyOnWriteArrayList<JsonObject>()
    // Travel agents' ID cards by number (agency code, card expiry M-d-yyyy) and agencies by code (country, approval date M-d-yyyy).
    val agentCards = ConcurrentHashMap<String, Pair<String, String>>()
    val agencies = ConcurrentHashMap<String, Pair<String, String>>()
    val paymentIntents = CopyOnWriteArrayList<PaymentIntent>()
    // Form-engine configurations, files by path, and submissions.
    val formConfigurations = CopyOnWriteArrayList<JsonObject>()
    val formFiles = ConcurrentHashMap<String, ByteArray>()
    val formSubmissions = CopyOnWriteArrayList<JsonObject>()
    // The document reader's databases by id: version and file.
    val documentDatabases = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    // Token clients (id to secret) and the access tokens issued to them.
    val clients = ConcurrentHashMap<String, String>()
    val tokens = ConcurrentHashMap<String, String>()

    val port: Int get() = server.address.port

    /** Base address for the Retrofit clients (ends with a slash). */
    val url: String get() = "http://127.0.0.1:$port/"

    /** Base address for the ktor clients, which append paths starting with a slash. */
    val bshUrl: String get() = "http://127.0.0.1:$port"

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val path = exchange.requestURI.rawPath.replace(Regex("/+"), "/").trimEnd('/')
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            route(exchange, exchange.requestMethod, path, body)
        } catch (e: Handled) {
            return
        } catch (e: Exception) {
            Answer(400, error(400, e.toString()))
        }
        val bytes = answer.body?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }
        send(exchange, answer.code, bytes, "application/json; charset=utf-8")
    }

    private fun send(exchange: HttpExchange, code: Int, raw: ByteArray?, type: String) {
        var bytes = raw ?: ByteArray(0)
        if (raw != null) exchange.responseHeaders.add("Content-Type", type)
        if (raw != null && exchange.requestHeaders.getFirst("Accept-Encoding")?.contains("gzip") == true) {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            bytes = out.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
        }
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun route(exchange: HttpExchange, method: String, path: String, body: String): Answer {
        val segments = path.trimStart('/').split('/')
        // The client id ends the one-time PIN paths; it may be empty.
        val cid = segments.getOrNull(4).orEmpty()
        fun json() = JsonParser.parseString(body).asJsonObject
        return when {
            path.startsWith("/MpcServices/oneTimePin/v1/generateAndSendOTP") -> sendPin(json(), cid)
            path.startsWith("/MpcServices/oneTimePin/v1/validateOTP") -> checkPin(json(), cid)
            path.startsWith("/MpcServices/submission/v2") ->
                submit(json(), exchange.requestHeaders.getFirst("X-uid"), exchange.requestHeaders.getFirst("X-transaction-key"))
            path.startsWith("/MpcServices/submission") -> submitForm(json())
            path.startsWith("/MpcServices/form/v1/configuration") -> formConfiguration(query(exchange, "lastUpdated"))
            path.startsWith("/etasubmission/checkstatus") -> status(json())
            path.startsWith("/pushNotification/register") -> registerPush(json())
            path.startsWith("/pushNotification/send") -> sendPush(json())
            path.startsWith("/fia/analyze") || path == "/biometrics/faces/analyze" -> authorised(exchange, path) { analyze(json()) }
            path.startsWith("/fia/compare") || path == "/biometrics/compare" -> authorised(exchange, path) { compare(json()) }
            path.startsWith("/appv/check/action") -> versionCheck(json())
            path.startsWith("/contactUs/v2") || path == "/contact-us" -> authorised(exchange, path) { contactUs(json()) }
            path.startsWith("/payment/v2/generateintent") -> paymentIntent(json())
            path.startsWith("/devices") -> authorised(exchange, path) { device(segments.last(), json()) }
            path.startsWith("/exemption") -> authorised(exchange, path) { exemption(segments.last(), json()) }
            path == "/v1/checkacode" -> accessCode(query(exchange, "code"))
            path.startsWith("/mobile_sdk_db/") && documentDatabases.containsKey(segments[1]) ->
                documentDatabase(exchange, segments[1], segments.last())
            path == "/token" && method == "POST" -> token(body)
            method == "GET" && formFiles.containsKey(path) -> {
                send(exchange, 200, formFiles.getValue(path), "application/octet-stream")
                throw Handled()
            }
            // A public IP lookup service answers with the caller's address as the internet sees
            // it, but this server listens only on the loopback address, so the address it returns
            // here is always a loopback one.
            method == "GET" && exchange.requestURI.rawQuery?.contains("format=json") == true ->
                Answer(200, JsonObject().apply { addProperty("ip", exchange.remoteAddress.address.hostAddress) })
            else -> Answer(404, error(404, "No endpoint $method $path"))
        }
    }

    private class Handled : RuntimeException()

    // ---- document reader databases

    /** db.json describes the database (id, version, address and SHA-256 of its file); db.dat is the file, from a requested byte on. */
    private fun documentDatabase(exchange: HttpExchange, id: String, name: String): Answer {
        val (version, file) = documentDatabases.getValue(id)
        if (name == "db.json") return Answer(200, JsonObject().apply {
            addProperty("id", id)
            addProperty("version", version)
            addProperty("url", "${url}mobile_sdk_db/$id/db.dat")
            addProperty("hash_sha", java.security.MessageDigest.getInstance("SHA-256").digest(file).joinToString("") { "%02x".format(it) })
        })
        if (name != "db.dat") return Answer(404, error(404, "No file $name"))
        val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        exchange.responseHeaders.add("Content-Type", "application/octet-stream")
        val bytes = file.copyOfRange(from ?: 0, file.size)
        exchange.sendResponseHeaders(if (from == null) 200 else 206, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        exchange.close()
        throw Handled()
    }

    private fun error(code: Int, description: String) = JsonObject().apply {
        add("error", JsonObject().apply {
            addProperty("code", code)
            addProperty("description", description)
        })
    }

    private fun result(success: Boolean, errorMessage: String? = null, errorCode: String? = null) = JsonObject().apply {
        addProperty("success", success)
        errorMessage?.let { addProperty("errorMessage", it) }
        errorCode?.let { addProperty("errorCode", it) }
    }

    // ---- one-time PINs

    private fun sendPin(request: JsonObject, cid: String): Answer {
        val address = request.get("contactAddress")?.asString.orEmpty()
        if (!address.contains('@') && address.count { it.isDigit() } < 6) {
            return Answer(200, result(false, "Invalid contact address", "INVALID_CONTACT").apply { addProperty("emailSent", false) })
        }
        val pin = String.format("%06d", random.nextInt(1_000_000))
        pins[address] = pin
        outbox.add(Message(address, "Your verification code is $pin"))
        return Answer(200, result(true).apply {
            addProperty("emailSent", true)
            addProperty("authorisedAPI", true)
            addProperty("cid", cid)
        })
    }

    private fun checkPin(request: JsonObject, cid: String): Answer {
        val address = request.get("contactAddress")?.asString.orEmpty()
        val verified = pins[address] != null && pins[address] == request.get("pin")?.asString
        if (verified) pins.remove(address)
        val answer = if (verified) result(true) else result(false, "The code is not valid", "INVALID_PIN")
        answer.addProperty("pinVerified", verified)
        answer.addProperty("authorisedAPI", true)
        answer.addProperty("cid", cid)
        return Answer(200, answer)
    }

    // ---- applications and their status

    private fun submit(request: JsonObject, uid: String?, transactionKey: String?): Answer {
        if (uid.isNullOrEmpty() || transactionKey.isNullOrEmpty()) {
            return Answer(200, result(false, "Missing user or transaction key", "MISSING_HEADER"))
        }
        // A repeated transaction key answers the application it already made.
        applications.entries.firstOrNull { it.value.get("transactionKey")?.asString == transactionKey }?.let {
            return Answer(200, result(true).apply { addProperty("confirmation", it.key) })
        }
        val number = "ETA" + (100000 + applications.size + 1)
        applications[number] = JsonObject().apply {
            addProperty("uid", uid)
            addProperty("transactionKey", transactionKey)
            add("application", request)
        }
        applicationStatus[number] = "Referred"
        return Answer(200, result(true).apply { addProperty("confirmation", number) })
    }

    private fun status(request: JsonObject): Answer {
        val document = request.getAsJsonObject("travelDocument")
        val number = document.get("tdNo")?.asString
        val birth = document.get("dob")?.asString
        val found = applications.entries.firstOrNull { (_, stored) ->
            val values = strings(stored.get("application"))
            number in values && birth in values
        }
        val record = JsonObject().apply {
            for (key in listOf("tdNo", "givenNames", "familyName", "dob", "sex")) add(key, document.get(key))
            addProperty("visaStatus", found?.let { applicationStatus[it.key] } ?: "NotFound")
            addProperty("isEligible", found != null)
            found?.let { addProperty("visaGrantNumber", it.key) }
        }
        return Answer(200, JsonObject().apply { add("visaStatus", record) })
    }

    /** Every string value inside a JSON tree. */
    private fun strings(element: JsonElement?): Set<String> {
        val out = HashSet<String>()
        fun walk(e: JsonElement?) {
            when {
                e == null || e.isJsonNull -> {}
                e.isJsonObject -> e.asJsonObject.entrySet().forEach { walk(it.value) }
                e.isJsonArray -> e.asJsonArray.forEach { walk(it) }
                else -> out.add(e.asString)
            }
        }
        walk(element)
        return out
    }

    // ---- push registration

    private fun registerPush(request: JsonObject): Answer {
        val device = request.get("deviceId")?.asString.orEmpty()
        val old = request.get("oldToken")?.asString
        val known = pushTokens[device]
        if (device.isEmpty() || (known != null && known != old)) {
            return Answer(200, result(false, "Old token does not match"))
        }
        pushTokens[device] = request.get("newToken").asString
        return Answer(200, result(true))
    }

    private fun sendPush(request: JsonObject): Answer {
        val token = pushTokens[request.get("deviceId")?.asString.orEmpty()]
            ?: return Answer(200, result(false, "Device not registered"))
        outbox.add(Message(token, request.get("payload").asString))
        return Answer(200, result(true))
    }

    // ---- faces

    private fun analyze(request: JsonObject): Answer {
        val frames = strings(request).mapNotNull { FaceImages.decode(it) }
        if (frames.isEmpty()) return Answer(400, error(400, "No image in the request"))
        val best = frames.maxByOrNull { it.contrast }!!
        val motion = frames.zipWithNext { a, b -> 1 - FaceImages.similarity(a, b) }.maxOrNull() ?: 0.0
        val live = motion > 0.01
        val video = JsonObject().apply {
            add("autocapture_result", JsonObject().apply { addProperty("captured_frame", best.base64) })
            addProperty("is_compliant", best.compliant)
            add("liveness_result", JsonObject().apply {
                addProperty("score", (motion * 20).coerceAtMost(1.0))
                addProperty("score_frr", 1 - (motion * 20).coerceAtMost(1.0))
                addProperty("decision", if (live) "LIVE" else "SPOOF")
            })
        }
        return Answer(200, JsonObject().apply { add("video", video) })
    }

    private fun compare(request: JsonObject): Answer {
        val gallery = strings(request.get("gallery")).mapNotNull { FaceImages.decode(it) }.firstOrNull()
        val probe = strings(request.get("probe")).mapNotNull { FaceImages.decode(it) }.firstOrNull()
        if (gallery == null || probe == null) {
            return Answer(200, error(400, "Gallery and probe images are both needed"))
        }
        val score = FaceImages.similarity(gallery, probe)
        return Answer(200, JsonObject().apply {
            addProperty("score", score)
            addProperty("score_percent", score * 100)
        })
    }

    // ---- app version

    private fun versionCheck(request: JsonObject): Answer {
        val app = request.get("appID")?.asString.orEmpty()
        val current = request.get("currentVersion")?.asString.orEmpty()
        val latest = latestVersions[app] ?: return Answer(200, result(false, "Unknown application $app"))
        val action = when {
            minimumVersions[app]?.let { compareVersions(current, it) < 0 } == true -> "APP_UPDATE_NEEDED"
            compareVersions(current, latest) < 0 -> "APP_UPDATE_RECOMMENDED"
            else -> "NO_ACTION"
        }
        return Answer(200, result(true).apply {
            add("updateInfo", JsonObject().apply {
                addProperty("action", action)
                addProperty("latestVersion", latest)
                if (action != "NO_ACTION") addProperty("upgradeText", "Version $latest is available")
            })
        })
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    // ---- contact us and payments

    private fun contactUs(request: JsonObject): Answer {
        val email = request.get("email")?.asString.orEmpty()
        if (!email.contains('@') || request.get("message")?.asString.isNullOrBlank()) {
            return Answer(200, result(false, "An email address and a message are needed"))
        }
        enquiries.add(request)
        return Answer(200, result(true))
    }

    private fun query(exchange: HttpExchange, name: String): String =
        exchange.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2) }
            .firstOrNull { it[0] == name }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()

    /** The record of an agent's ID card or of an agency; an unknown code is "Code Not Listed". */
    private fun accessCode(code: String): Answer {
        val record = JsonObject().apply { addProperty("code", code) }
        val card = agentCards[code]
        val agency = agencies[code]
        when {
            card != null -> record.apply { addProperty("reason", "VALID"); addProperty("agencyCode", card.first); addProperty("cardExpiryDate", card.second) }
            agency != null -> record.apply { addProperty("reason", "VALID"); addProperty("country", agency.first); addProperty("approvalDate", agency.second) }
            else -> record.addProperty("reason", "Code Not Listed")
        }
        return Answer(200, JsonArray().apply { add(record) })
    }

    private fun paymentIntent(request: JsonObject): Answer {
        val uids = request.getAsJsonArray("applicationUID")?.map { it.asString }.orEmpty()
        // The app pays before it submits: the applications are its own unsubmitted ones, named by their uids.
        if (uids.isEmpty() || uids.any { it.isBlank() }) {
            return Answer(200, result(false, "No applications to pay for", "APPLICATION_NOT_FOUND"))
        }
        val id = "pi_" + UUID.randomUUID().toString().replace("-", "")
        val intent = PaymentIntent(id, id + "_secret_" + random.nextInt(Int.MAX_VALUE), uids, "requires_payment_method")
        paymentIntents.add(intent)
        return Answer(200, result(true).apply {
            addProperty("clientSecret", intent.clientSecret)
            add("applicationKeys", JsonArray().apply {
                uids.forEach { uid ->
                    add(JsonObject().apply {
                        addProperty("applicationUID", uid)
                        addProperty("key", intent.id)
                    })
                }
            })
        })
    }

    // ---- form engine

    private fun formConfiguration(since: String): Answer {
        val list = JsonArray()
        formConfigurations.filter { since.isEmpty() || (it.get("lastUpdate")?.asString ?: "") > since }.forEach { list.add(it) }
        return Answer(200, result(true).apply { add("configurations", list) })
    }

    private fun submitForm(request: JsonObject): Answer {
        formSubmissions.add(request)
        val profiles = request.getAsJsonObject("submission")?.getAsJsonArray("profile")?.size() ?: 0
        return Answer(200, result(true).apply {
            // One receipt per submitted profile, in their order (one when the submission holds none): its number
            // drawn as a QR code, and the form's name and the answers sent as its texts.
            val submission = "R" + formSubmissions.size
            add("receipts", JsonArray().apply {
                for (i in 1..maxOf(profiles, 1)) add(JsonObject().apply {
                    val number = "$submission-$i"
                    addProperty("id", number)
                    addProperty("receiptImage", number)
                    addProperty("receiptImageType", "STRING_QR")
                    add("receiptTexts", JsonArray().apply {
                        fun text(id: String, value: String?) = value?.let { add(JsonObject().apply { addProperty("id", id); addProperty("text", it) }) }
                        text("FORM", request.get("name")?.takeIf { it.isJsonPrimitive }?.asString)
                        request.getAsJsonObject("submission")?.getAsJsonArray("question")?.forEach { q ->
                            val answer = q.asJsonObject.getAsJsonArray("response")?.joinToString(", ") { if (it.isJsonNull) "" else it.asString }
                            text(q.asJsonObject.get("id")?.asString ?: "", answer)
                        }
                    })
                })
            })
        })
    }

    // ---- token and ktor endpoints

    private fun token(body: String): Answer {
        // The client id and secret are read only from the form body, unlike an OAuth token
        // endpoint, which also takes them from an HTTP Basic Authorization header; credentials
        // sent that way are refused here with invalid_client.
        val form = body.split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val id = form["client_id"].orEmpty()
        if (form["grant_type"] != "client_credentials" || clients[id] == null || clients[id] != form["client_secret"]) {
            return Answer(401, JsonObject().apply { addProperty("error", "invalid_client") })
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = id
        return Answer(200, JsonObject().apply {
            addProperty("access_token", token)
            addProperty("token_type", "Bearer")
            // A token stays accepted by authorised for as long as this server runs, because
            // nothing removes it from tokens after the advertised 3600 seconds. An OAuth server,
            // by contrast, refuses a token once it has expired.
            addProperty("expires_in", 3600)
        })
    }

    /** The ktor endpoints need a bearer token from /token. */
    private fun authorised(exchange: HttpExchange, path: String, answer: () -> Answer): Answer {
        val ktor = !path.startsWith("/contactUs") && !path.startsWith("/fia")
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (ktor && (bearer == null || !tokens.containsKey(bearer))) {
            exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
            return Answer(401, JsonObject().apply { addProperty("error", "invalid_token") })
        }
        return answer()
    }

    private fun device(action: String, request: JsonObject): Answer {
        val id = request.get("deviceId")?.asString.orEmpty()
        return when (action) {
            "check" -> if (id in blockedDevices) Answer(200, request) else Answer(404, error(404, "Device not blocked"))
            "add" -> { blockedDevices.add(id); Answer(200, request) }
            "delete" -> if (blockedDevices.remove(id)) Answer(200, request) else Answer(404, error(404, "Device not blocked"))
            else -> Answer(404, error(404, "No device action $action"))
        }
    }

    private fun exemption(action: String, request: JsonObject): Answer {
        val key = listOf("documentNumber", "issuingStateCode", "dateOfBirth").joinToString("|") { request.get(it)?.asString.orEmpty() }
        return when (action) {
            "find" -> exemptions[key]?.let { Answer(200, it) } ?: Answer(404, error(404, "No exemption"))
            "add" -> { exemptions[key] = request; Answer(200, request) }
            "delete" -> exemptions.remove(key)?.let { Answer(200, it) } ?: Answer(404, error(404, "No exemption"))
            else -> Answer(404, error(404, "No exemption action $action"))
        }
    }

    companion object {
        /** Starts a server on the loopback address; port 0 takes any free port. */
        @JvmStatic
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val backend = BackendServer(http)
            http.createContext("/") { backend.handle(it) }
            http.start()
            return backend
        }

        /** Runs the server alone: `backend.BackendServer [port]` (default 8089). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: 8089)
            println("Backend replacement listening on ${backend.url}")
        }
    }
}
