// Lok Sewa (Public Service Commission): linking a candidate's master ID, registering a candidate from the citizenship
// record (a new profile and master ID), the candidate's profile, the advertisements with their details, and the
// applications, kept per candidate in the candidate's record.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The registration form's choices (the app's LokesewaResources); the issue districts come from the districts. */
private val choices = mapOf(
    "genderOptions" to listOf("Male", "Female", "Other"),
    "maritalStatusOptions" to listOf("Unmarried", "Married", "Widowed", "Divorced"),
    "areYouDisabledOptions" to listOf("No", "Yes"),
    "casteGroupOptions" to listOf("Khas Arya", "Janajati", "Madhesi", "Dalit", "Muslim", "Other"),
    "casteOptions" to listOf("Brahmin", "Chhetri", "Gurung", "Magar", "Newar", "Tamang", "Tharu", "Other"),
    "motherTongueOptions" to listOf("Nepali", "Maithili", "Bhojpuri", "Newari", "Tamang", "Gurung", "Other"),
    "religionOptions" to listOf("Hindu", "Buddhist", "Islam", "Kirat", "Christian", "Other"),
    "employmentStatusOptions" to listOf("Unemployed", "Government service", "Private sector", "Self-employed", "Other"),
    "fatherEducationLevelOptions" to listOf("Illiterate", "Literate", "Secondary", "Higher secondary", "Bachelor", "Master or above"),
    "motherEducationLevelOptions" to listOf("Illiterate", "Literate", "Secondary", "Higher secondary", "Bachelor", "Master or above"),
    "geographicalRegionOptions" to listOf("Mountain", "Hill", "Terai"),
    "parentsMainOccupationOptions" to listOf("Agriculture", "Business", "Service", "Labour", "Other"),
)

/** The profile's keys (the app's MyLokSewaProfile.CandidateEntityBean) and the registration keys they are taken from. */
private val profileKeys = mapOf(
    "firstName" to "firstName", "middleName" to "middleName", "lastName" to "lastName",
    "fnameNepali" to "firstNameNepali", "mnameNepali" to "middleNameNepali", "lnameNepali" to "lastNameNepali",
    "gender" to "gender", "dateOfBirth" to "dateOfBirthInBS", "dateOfBirthN" to "dateOfBirthInBS",
    "dateofbirthinad" to "dateOfBirthInAd", "mobileno" to "mobileNo", "emailId" to "email",
    "issuedNumber" to "citizenshipIssueNumber", "issuedDate" to "citizenshipIssueDate",
    "fatherFName" to "fatherFirstName", "fatherMName" to "fatherMiddleName", "fatherLName" to "fatherLastName",
    "motherFName" to "motherFirstName", "motherMName" to "motherMiddleName", "motherLName" to "motherLastName",
    "grandFFName" to "grandFatherFirstName", "grandFMName" to "grandFatherMiddleName", "grandFLName" to "grandFatherLastName",
    "husbandwifeFName" to "spouseFirstName", "husbandwifeMName" to "spouseMiddleName", "husbandwifeLName" to "spouseLastName",
    "maritalStatus" to "maritalStatus", "motherlangauage" to "motherTongue", "religion" to "religion",
    "religionother" to "religionOther", "physicallychallenged" to "areYouPhysicallyDisabled",
    "disabilitydescription" to "disabilityDescription", "cast" to "caste", "castgroup" to "casteGroup",
    "castgroupother" to "casteGroupOther", "employmentstatus" to "employmentStatus", "empstatusother" to "employmentOther",
    "fathereductionlevel" to "fatherEducationLevel", "mothereductionlevel" to "motherEducationLevel",
    "parentMainOcc" to "parentsMainOccupation", "parentsoccupationother" to "parentsMainOccupationOther",
    "geographicalregion" to "geographicalRegion", "geographicalregionother" to "geographicalRegionOther",
)

/** The caller's Lok Sewa record, by the linked master ID; not linked is the 400 that the app reads as "not linked". */
private fun myRecord(call: Call): JsonObject {
    val link = call.me().links.firstOrNull { it.type == "LOK_SEWA" } ?: throw Fail(400, "LOK_SEWA is not linked to your account.")
    return call.state.citizens.mapNotNull { it.obj("loksewa") }.firstOrNull { it.str("master_id") == link.identityNo }
        ?: throw Fail(400, "Your Lok Sewa record was not found.")
}

private fun advertisements(call: Call) = call.state.data.list("loksewa_advertisements")

fun loksewaRoutes(router: Router) {
    router.post("/api/auth/gprs/loksewa/add", "Add Lok Sewa master ID.", "LOK_SEWA") { call ->
        val masterId = call.param("master_id").trim()
        val citizen = call.state.citizens.firstOrNull { it.obj("loksewa")?.str("master_id").equals(masterId, true) }
            ?: throw Fail(400, "No Lok Sewa candidate has the master ID $masterId.")
        if (citizen.get("id").asInt != call.me().citizenId) throw Fail(400, "The master ID $masterId is not registered in your name.")
        val record = citizen.obj("loksewa")!!
        call.state.link(call.me(), "LOK_SEWA", record.str("master_id")!!)
        json("master_id" to record.str("master_id"))
    }
    router.get("/api/auth/gprs/loksewa/setup_resources", "Fetch Lok Sewa setup resources.", "LOK_SEWA") { call ->
        Gson().toJsonTree(choices + ("citizenshipIssueDistrictOptions" to call.state.data.list("districts").map { it.str("name_en") }))
    }
    // A candidate registers once, from the citizenship record that is the caller's: a profile and a master ID.
    router.post("/api/auth/gprs/loksewa/register", "Register for Lok Sewa.", "LOK_SEWA") { call ->
        val number = call.param("citizenshipIssueNumber")
        val citizen = call.state.citizens.firstOrNull { it.obj("citizenship")?.str("citizenship_no") == number }
            ?: throw Fail(400, "No citizenship has the number $number.")
        if (citizen.get("id").asInt != call.me().citizenId) throw Fail(400, "The citizenship $number is not yours.")
        citizen.obj("loksewa")?.let { throw Fail(400, "You are already registered for Lok Sewa with the master ID ${it.str("master_id")}.") }
        if (call.param("password").isBlank()) throw Fail(400, "password is required.")
        val masterId = "LS-${2000 + call.state.nextId()}"
        val screenName = (call.param("firstName") + call.param("lastName")).lowercase()
        val candidate = JsonObject().apply {
            addProperty("id", masterId.removePrefix("LS-").toInt())
            addProperty("registrationnumber", masterId)
            addProperty("username", screenName)
            addProperty("nationality", "Nepali")
            for ((key, from) in profileKeys) call.body.str(from)?.let { addProperty(key, it) }
        }
        citizen.add("loksewa", json("master_id" to masterId, "profile" to json("candidateEntity" to candidate, "educationdetailsEntity" to JsonArray())))
        call.state.link(call.me(), "LOK_SEWA", masterId)
        json("masterId" to masterId, "screenName" to screenName)
    }
    router.get("/api/auth/gprs/loksewa/detail", "Fetch Lok Sewa profile.", "LOK_SEWA") { call ->
        myRecord(call).obj("profile")!!
    }
    router.get("/api/auth/gprs/loksewa/advertisements", "Fetch Lok Sewa advertisements.", "LOK_SEWA") { call ->
        array(advertisements(call).map { ad -> ad.deepCopy().apply { remove("detail") } })
    }
    // The app sends the part of the advertisement code before the "/".
    router.get("/api/auth/gprs/loksewa/advertisements/{code}", "Fetch Lok Sewa advertisement detail.", "LOK_SEWA") { call ->
        val code = call.param("code")
        advertisements(call).firstOrNull { it.str("advertisementcode")!!.substringBefore("/") == code }?.obj("detail")
            ?: throw Fail(400, "No advertisement has the code $code.")
    }
    // An application names the advertisement and its numbers; the fee is the basic fee for the first number and the
    // extra fee for each other one. A number applied for before is refused.
    router.post("/api/auth/gprs/loksewa/advertisements/apply", "Apply for a Lok Sewa advertisement.", "LOK_SEWA") { call ->
        val record = myRecord(call)
        val entity = call.body.obj("candidateappearagainstadvtcodeEntity") ?: throw Fail(400, "candidateappearagainstadvtcodeEntity is required.")
        val code = entity.str("advertisementcode") ?: throw Fail(400, "advertisementcode is required.")
        val detail = advertisements(call).firstOrNull { it.str("advertisementcode") == code }?.obj("detail")
            ?: throw Fail(400, "No advertisement has the code $code.")
        val numbers = call.body.list("candidateappeartoadvtnumberEntityList").map { it.str("advertisementnumber") }
        if (numbers.isEmpty()) throw Fail(400, "Select at least one advertisement number.")
        val offered = detail.list("advetisementnumber").map { it.str("advertisementnumber") }
        numbers.firstOrNull { it !in offered }?.let { throw Fail(400, "The advertisement $code has no number $it.") }
        val applications = record.getAsJsonArray("applications") ?: JsonArray().also { record.add("applications", it) }
        val applied = applications.map { it.asJsonObject }.filter { it.str("advertisementcode") == code }.flatMap { it.list("numbers") }
        numbers.firstOrNull { number -> applied.any { it.str("advertisementnumber") == number } }
            ?.let { throw Fail(400, "You have already applied for the advertisement number $it.") }
        val fees = detail.list("fees").first()
        val fee = fees.get("basicfee").asDouble + fees.get("extrafee").asDouble * (numbers.size - 1)
        val id = call.state.nextId()
        applications.add(json(
            "id" to id, "advertisementcode" to code, "numbers" to numbers.map { mapOf("advertisementnumber" to it) },
            "examcenter" to entity.str("scrutinyoffice"), "minimumqualification" to entity.str("facMinQualification"), "fee" to fee,
        ))
        json("status" to 200, "data" to id.toString(), "newStatus" to "Applied",
            "message" to "You applied for ${numbers.joinToString()} of the advertisement $code. Fee: NPR $fee.")
    }
}
