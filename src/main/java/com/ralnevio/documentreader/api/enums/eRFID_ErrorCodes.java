/*
 * Defines the integer status and error codes named for RFID operations, groups them under a
 * source-only IntDef annotation so Android lint can check int parameters, and turns a code into
 * display text. getTranslation first reads an optional LocalizationCallbacks from the
 * DocumentReader instance. It then picks a string resource id by exact match on the code and
 * passes context, callback and id to DocumentReader's getRegString, whose result is returned. The
 * class keeps no state of its own, and each call reads the callback afresh. A null context, or a
 * code with no matching case, yields an empty string rather than an exception.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.Reference;

/**
 * Holds only static constants, a nested annotation and one static method, so it is never
 * instantiated to be used. Every constant is a compile-time int constant. Java copies such values
 * into each class that references them when that class is compiled, so any class using a constant
 * must be rebuilt after its value changes here.
 */
public class eRFID_ErrorCodes {
    /**
     * Source retention drops this annotation after compilation. Lint can flag an int argument that
     * is not one of the listed constants, but at run time any int can still reach getTranslation,
     * which is why that method ends in a default branch. A constant added below also has to be
     * listed here, or lint warns wherever it is passed where an ErrorCodes value is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({

            // The list follows the grouping of the declarations below, but IntDef gives order no
            // meaning; lint checks only whether a value is a member. RFID_ERROR_BUSY heads the
            // list here while its declaration sits mid-group, and nothing depends on that.
            RFID_ERROR_BUSY,
            RFID_ERROR_NO_ERROR,
            RFID_ERROR_ALREADY_DONE,
            RFID_ERROR_FAILED,
            RFID_ERROR_NOT_AVAILABLE,
            RFID_ERROR_NO_CHIP_DETECTED,
            RFID_ERROR_OLD_FIRMWARE,
            RFID_ERROR_UNKNOWN_COMMAND,
            RFID_ERROR_FILE_IO_ERROR,
            RFID_ERROR_INVALID_DIRECTORY,
            RFID_ERROR_NOT_ENOUGH_MEMORY,
            RFID_ERROR_NOT_INITIALIZED,
            RFID_ERROR_INVALID_PARAMETER,

            RFID_ERROR_PCSC_FAILED,
            RFID_ERROR_PCSC_READER_NOT_AVAILABLE,
            RFID_ERROR_PCSC_CANT_CONNECT_CARD,
            RFID_ERROR_PCSC_CARD_IS_NOT_CONNECTED,
            RFID_ERROR_PCSC_OPERATION_CANCELLED,
            RFID_ERROR_PCSC_CARD_IS_BUSY,
            RFID_ERROR_PCSC_EXT_LE_FAILED,
            RFID_ERROR_PCSC_FAILED_SCARD,

            RFID_ERROR_Layer34_RFU,
            RFID_ERROR_LAYER34_NO_ERROR,
            RFID_ERROR_LAYER34_TIME_OUT,
            RFID_ERROR_LAYER34_COLLISION,
            RFID_ERROR_LAYER34_CRC,
            RFID_ERROR_LAYER34_DATA_INTEGRITY,
            RFID_ERROR_LAYER34_DATA_LENGTH,
            RFID_ERROR_LAYER34_COLLISION_TOO_MANY,
            RFID_ERROR_LAYER34_PROTOCOL_B,
            RFID_ERROR_LAYER34_DATA_CONTENTS,
            RFID_ERROR_LAYER34_PROTOCOL,
            RFID_ERROR_LAYER34_GLOBAL_TIME_OUT,
            RFID_ERROR_LAYER34_MIFARE_AUTH,
            RFID_ERROR_LAYER34_SAM_ERROR,
            RFID_ERROR_LAYER34_SAM_COLLISION,
            RFID_ERROR_LAYER34_SAM_ACKNOWLEDGE,

            RFID_ERROR_NOT_PERFORMED,
            RFID_ERROR_SESSION_INCORRECT_DATA,
            RFID_ERROR_SESSION_IS_CLOSED,
            RFID_ERROR_SESSION_TERMINAL_UNSUPPORTED_OPERATION,
            RFID_ERROR_SESSION_ACCESS_KEY_UNKNOWN_TYPE,
            RFID_ERROR_SESSION_ACCESS_KEY_UNSUPPORTED_SM_TYPE,
            RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_SM_TYPE,
            RFID_ERROR_SESSION_ACCESS_KEY_RESTRICTED,
            RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_DATA,
            RFID_ERROR_SESSION_ACCESS_KEY_NOT_SET,
            RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED,
            RFID_ERROR_SESSION_PROCEDURE_TYPE_NOT_SET,
            RFID_ERROR_Session_Procedure_Type_Unsupported,
            RFID_ERROR_SESSION_PROCEDURE_TYPE_UNKNOWN,
            RFID_ERROR_SESSION_TERMINAL_TYPE_NOT_SET,
            RFID_ERROR_SESSION_TERMINAL_TYPE_BAD_CERTIFICATE,
            RFID_ERROR_SESSION_TERMINAL_TYPE_UNKNOWN,


            RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED,
            RFID_ERROR_SESSION_PA_HASH_CHECK_FAILED,
            RFID_ERROR_SESSION_E_SIGN_PIN_NOT_VERIFIED,
            RFID_ERROR_SESSION_E_SIGN_PIN_NOT_SET,
            RFID_ERROR_SESSION_E_SIGN_REQUIRES_APP_SELECTION,
            RFID_ERROR_SESSION_INVALID_AUX_DATA_COMMUNITY_ID,
            RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_BIRTH,
            RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_EXPIRY,
            RFID_ERROR_SESSION_ACCESS_CONTROL_TA_FAILED,
            RFID_ERROR_SESSION_ACCESS_CONTROL_CA_FAILED,
            RFID_ERROR_SESSION_ACCESS_CONTROL_INCORRECT_OPTION_CA,
            RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA_KEYS,
            RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_TA,
            RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA,
            RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_PACE,
            RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_SM,
            RFID_ERROR_SESSION_ACCESS_CONTROL_AA_FAILED,
            RFID_ERROR_SESSION_ACCESS_CONTROL_RI_FAILED,
            RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE,


            RFID_ERROR_SESSION_FILE_INCORRECT_DATA,
            RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA,
            RFID_ERROR_SESSION_FILE_UNEXPECTED_DATA,
            RFID_ERROR_SESSION_FILE_CONTENTS_UNEXPECTED_DATA,
            RFID_ERROR_SESSION_FILE_WRONG_TAG,
            RFID_ERROR_SESSION_FILE_CANT_USE_DATA,
            RFID_ERROR_SESSION_FILE_CANT_READ_DATA,
            RFID_ERROR_SESSION_FILE_ACCESS_DENIED,

            RFID_ERROR_LAYER6_NO_REFERENCE_DATA,
            RFID_ERROR_LAYER6_PWD_BLOCKED,
            RFID_ERROR_LAYER6_PWD_BLOCKED2,
            RFID_ERROR_LAYER6_PWD_DEACTIVATED,
            RFID_ERROR_LAYER6_PWD_DEACTIVATED2,
            RFID_ERROR_LAYER6_PWD_SUSPEND,
            RFID_ERROR_LAYER6_PWD_SUSPEND2,
            RFID_ERROR_LAYER6_PWD_FAILED,
            RFID_ERROR_LAYER6_INCORRECT_PARAMS,
            RFID_ERROR_LAYER6_FILE_NOT_FOUND,
            RFID_ERROR_LAYER6_FILE_EOF1,
            RFID_ERROR_LAYER6_FILE_EOF2,

            RFID_ERROR_LAYER6_MUTUAL_AUTH_MAC_FAIL,
            RFID_ERROR_LAYER6_MUTUAL_AUTH_ENC_FAIL,
            RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE,
            RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE_DATA,
            RFID_ERROR_LAYER6_GENERAL_AUTH_FAILURE,
            RFID_ERROR_LAYER6_EXT_AUTH_FAILURE,
            RFID_ERROR_LAYER6_GET_CHALLENGE_FAILURE,
            RFID_ERROR_LAYER6_MSE_SET_AT_FAILURE,
            RFID_ERROR_LAYER6_PSO_CERTIFICATE_FAILURE,
            RFID_ERROR_LAYER6_MSE_SET_DST_FAILURE,
            RFID_ERROR_LAYER6_MSE_SET_KAT_FAILURE,
            RFID_ERROR_LAYER6_INT_AUTH_FAILURE,
            RFID_ERROR_LAYER6_NON_TLV_RESPONSE_DATA,
            RFID_ERROR_LAYER6_WRONG_RND_ICC_LENGTH,
            RFID_ERROR_LAYER6_APP_SELECTION_FAILURE,
            RFID_ERROR_LAYER6_SECURITY_MANAGER,
            RFID_ERROR_LAYER6_SM_DO_8E_MISSING,
            RFID_ERROR_LAYER6_SM_DO_87_MISSING,
            RFID_ERROR_LAYER6_SM_DO_99_MISSING,
            RFID_ERROR_LAYER6_SM_MAC_INCORRECT,
            RFID_ERROR_LAYER6_SM_DO_87_INCORRECT,
    })
    public @interface ErrorCodes {}

    /*RFID_ERROR codes*/
    public static final int RFID_ERROR_NO_ERROR = 1;
    /**
     * Together with RFID_ERROR_NO_ERROR just above, these are the only positive values in the
     * class; every other constant is negative. A sign test therefore separates these two from the
     * rest. getTranslation maps this one to R.string.RFID_Error_AlreadyDone.
     */
    public static final int RFID_ERROR_ALREADY_DONE = 2;
    /**
     * No case in getTranslation names this constant, so translating it reaches the default branch
     * and returns an empty string. It is also the only negative value here with a small magnitude;
     * every other negative constant is below minus two billion.
     */
    public static final int RFID_ERROR_FAILED = -1;

    /**
     * General reader-state codes. getTranslation gives each one its own RFID_Error_* resource, for
     * example R.string.RFID_Error_NotAvailable for this constant. Declaration order does not
     * follow numeric order in this group (NO_CHIP_DETECTED, declared next, is smaller than this
     * value), so no range or ordering test can be read off the layout.
     */
    public static final int RFID_ERROR_NOT_AVAILABLE = -2147418110;
    public static final int RFID_ERROR_NO_CHIP_DETECTED = -2147418111;
    public static final int RFID_ERROR_OLD_FIRMWARE = -2147418100;

    /**
     * These four, together with RFID_ERROR_BUSY and RFID_ERROR_INVALID_PARAMETER, are handled in
     * one run of cases in getTranslation. Each maps to a resource whose name repeats the code in
     * mixed case, such as R.string.RFID_Error_FileIOError for RFID_ERROR_FILE_IO_ERROR.
     */
    public static final int RFID_ERROR_UNKNOWN_COMMAND = -2147418103;
    public static final int RFID_ERROR_FILE_IO_ERROR = -2147418102;
    public static final int RFID_ERROR_INVALID_DIRECTORY = -2147418104;
    public static final int RFID_ERROR_NOT_ENOUGH_MEMORY = -2147418106;
    public static final int RFID_ERROR_NOT_INITIALIZED = -2147418107;
    /**
     * Declared between NOT_INITIALIZED and INVALID_PARAMETER but listed first in the IntDef.
     * Position in either place has no effect, since lookups compare exact values.
     */
    public static final int RFID_ERROR_BUSY = -2147418101;
    public static final int RFID_ERROR_INVALID_PARAMETER = -2147418108;

    /**
     * PCSC group. getTranslation maps each code to an RFID_Error_PCSC_* resource, with one
     * exception: RFID_ERROR_PCSC_FAILED_SCARD uses the strConnectionLost resource.
     */
    public static final int RFID_ERROR_PCSC_FAILED = -2147352576;
    public static final int RFID_ERROR_PCSC_READER_NOT_AVAILABLE = -2147352575;
    public static final int RFID_ERROR_PCSC_CANT_CONNECT_CARD = -2147352574;
    public static final int RFID_ERROR_PCSC_CARD_IS_NOT_CONNECTED = -2147352573;
    public static final int RFID_ERROR_PCSC_OPERATION_CANCELLED = -2147352572;
    public static final int RFID_ERROR_PCSC_CARD_IS_BUSY = -2147352571;
    /**
     * Although declared seventh, this value is larger than RFID_ERROR_PCSC_FAILED_SCARD declared
     * after it. Only exact matches matter, so the gap in numbering has no effect on translation.
     */
    public static final int RFID_ERROR_PCSC_EXT_LE_FAILED = -2147352560;
    /**
     * getTranslation uses R.string.strConnectionLost for this code, not a resource named after it.
     * Editing that string therefore changes the message for this code as well as for any other
     * place that reads the same resource.
     */
    public static final int RFID_ERROR_PCSC_FAILED_SCARD = -2147352570;

    /**
     * Spelled in mixed case, unlike its neighbours, and referenced by exactly this name in the
     * IntDef list and in the switch. Renaming it means updating both, plus any caller that uses
     * the name.
     */
    public static final int RFID_ERROR_Layer34_RFU = -2079981568;
    /**
     * Negative despite its name, so a caller that treats every negative code as a failure would
     * treat this one as a failure too. getTranslation still gives it a dedicated message through
     * R.string.RFID_Error_Layer34_NoError.
     */
    public static final int RFID_ERROR_LAYER34_NO_ERROR = -2080374784;
    public static final int RFID_ERROR_LAYER34_TIME_OUT = -2080309248;
    public static final int RFID_ERROR_LAYER34_COLLISION = -2080243712;
    public static final int RFID_ERROR_LAYER34_CRC = -2080178176;
    public static final int RFID_ERROR_LAYER34_DATA_INTEGRITY = -2080112640;
    public static final int RFID_ERROR_LAYER34_DATA_LENGTH = -2080047104;
    /**
     * The Layer34 codes are matched one by one in getTranslation. Each maps to an
     * RFID_Error_Layer34_* resource whose suffix follows the constant, for example
     * R.string.RFID_Error_Layer34_Collision_TooMany here and
     * R.string.RFID_Error_Layer34_MIFARE_Auth further down.
     */
    public static final int RFID_ERROR_LAYER34_COLLISION_TOO_MANY = -2079916032;
    public static final int RFID_ERROR_LAYER34_PROTOCOL_B = -2079850496;
    public static final int RFID_ERROR_LAYER34_DATA_CONTENTS = -2079784960;
    public static final int RFID_ERROR_LAYER34_PROTOCOL = -2079719424;
    public static final int RFID_ERROR_LAYER34_GLOBAL_TIME_OUT = -2079653888;
    public static final int RFID_ERROR_LAYER34_MIFARE_AUTH = -2079588352;
    public static final int RFID_ERROR_LAYER34_SAM_ERROR = -2079522816;
    public static final int RFID_ERROR_LAYER34_SAM_COLLISION = -2079457280;
    public static final int RFID_ERROR_LAYER34_SAM_ACKNOWLEDGE = -2079391744;

    /**
     * Start of the session group. getTranslation maps this first constant to
     * R.string.RFID_Error_NotPerformed, outside the Session naming. It maps the rest to
     * R.string.RFID_Error_Session_* resources, such as R.string.RFID_Error_Session_IsClosed for
     * the next-but-one constant.
     */
    public static final int RFID_ERROR_NOT_PERFORMED = -2097152000;
    public static final int RFID_ERROR_SESSION_INCORRECT_DATA = -2097151904;
    public static final int RFID_ERROR_SESSION_IS_CLOSED = -2097151999;
    public static final int RFID_ERROR_SESSION_TERMINAL_UNSUPPORTED_OPERATION = -2097151998;
    /**
     * The access-key codes form a run of neighbouring values declared in increasing order.
     * getTranslation maps each to an RFID_Error_Session_AccessKey_* resource, with the SM-type
     * variants ending in UnsupportedSMType and IncorrectSMType.
     */
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_UNKNOWN_TYPE = -2097151978;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_UNSUPPORTED_SM_TYPE = -2097151977;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_SM_TYPE = -2097151976;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_RESTRICTED = -2097151975;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_DATA = -2097151974;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_NOT_SET = -2097151973;
    public static final int RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED = -2097151972;
    /**
     * Mixed-case name, used verbatim in the IntDef list and the switch. Its value sits between
     * PROCEDURE_TYPE_UNKNOWN and PROCEDURE_TYPE_NOT_SET even though it is declared before both.
     * getTranslation maps it to R.string.RFID_Error_Session_ProcedureType_Unsupported.
     */
    public static final int RFID_ERROR_Session_Procedure_Type_Unsupported = -2097151980;
    public static final int RFID_ERROR_SESSION_PROCEDURE_TYPE_UNKNOWN = -2097151981;
    public static final int RFID_ERROR_SESSION_PROCEDURE_TYPE_NOT_SET = -2097151979;
    /**
     * The terminal-type codes are declared in decreasing numeric order. They map to
     * RFID_Error_Session_TerminalType_NotSet, _BadCertificate and _Unknown respectively.
     */
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_NOT_SET = -2097151982;
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_BAD_CERTIFICATE = -2097151983;
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_UNKNOWN = -2097151984;

    /**
     * The PA, eSign and auxiliary-data codes each map to a resource under RFID_Error_Session_,
     * such as R.string.RFID_Error_Session_PA_SignatureCheckFailed for this constant. The eSign and
     * aux-data trios are declared in decreasing numeric order.
     */
    public static final int RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED = -2097151952;
    public static final int RFID_ERROR_SESSION_PA_HASH_CHECK_FAILED = -2097151951;
    public static final int RFID_ERROR_SESSION_E_SIGN_PIN_NOT_VERIFIED = -2097151918;
    public static final int RFID_ERROR_SESSION_E_SIGN_PIN_NOT_SET = -2097151919;
    public static final int RFID_ERROR_SESSION_E_SIGN_REQUIRES_APP_SELECTION = -2097151920;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_COMMUNITY_ID = -2097151934;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_BIRTH = -2097151935;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_EXPIRY = -2097151936;
    /**
     * Access-control codes, matched individually in getTranslation. For example, this one maps to
     * R.string.RFID_Error_Session_AccessControl_TA_Failed and
     * RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE maps to
     * R.string.RFID_Error_Session_AccessControl_UnknownType. Their declaration order does not
     * track their values.
     */
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_TA_FAILED = -2097151960;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_CA_FAILED = -2097151961;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_INCORRECT_OPTION_CA = -2097151962;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA_KEYS = -2097151965;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_TA = -2097151964;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA = -2097151963;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_PACE = -2097151966;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_SM = -2097151967;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_AA_FAILED = -2097151959;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_RI_FAILED = -2097151958;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE = -2097151968;

    /**
     * File-level session codes. Their values are not in declaration order either: this one is
     * larger than RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA on the next line. getTranslation maps
     * each to an RFID_Error_Session_File_* resource.
     */
    public static final int RFID_ERROR_SESSION_FILE_INCORRECT_DATA = -2097020928;
    public static final int RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA = -2097086464;
    public static final int RFID_ERROR_SESSION_FILE_UNEXPECTED_DATA = -2096955392;
    public static final int RFID_ERROR_SESSION_FILE_CONTENTS_UNEXPECTED_DATA = -2096889856;
    public static final int RFID_ERROR_SESSION_FILE_WRONG_TAG = -2096824320;
    public static final int RFID_ERROR_SESSION_FILE_CANT_USE_DATA = -2096758784;
    public static final int RFID_ERROR_SESSION_FILE_CANT_READ_DATA = -2096693248;
    public static final int RFID_ERROR_SESSION_FILE_ACCESS_DENIED = -2096627712;

    /**
     * Layer6 codes use resources with the RFID_LAYER6_ prefix instead of RFID_Error_. The suffixes
     * do not always copy the constant: PWD_BLOCKED2 maps to RFID_LAYER6_PWD_BLOCKED_2, and
     * PWD_SUSPEND maps to RFID_LAYER6_PWD_SUSPENDED.
     */
    public static final int RFID_ERROR_LAYER6_NO_REFERENCE_DATA = -2147456376;
    public static final int RFID_ERROR_LAYER6_PWD_BLOCKED = -2147458112;
    public static final int RFID_ERROR_LAYER6_PWD_BLOCKED2 = -2147456637;
    public static final int RFID_ERROR_LAYER6_PWD_DEACTIVATED = -2147458429;
    public static final int RFID_ERROR_LAYER6_PWD_DEACTIVATED2 = -2147456636;
    public static final int RFID_ERROR_LAYER6_PWD_SUSPEND = -2147458111;
    public static final int RFID_ERROR_LAYER6_PWD_SUSPEND2 = -2147456635;
    /**
     * Its value lies well apart from the other password codes around it, so no range check over
     * this run would cover it. getTranslation maps it to R.string.RFID_LAYER6_PWD_FAILED.
     */
    public static final int RFID_ERROR_LAYER6_PWD_FAILED = -2146409536;
    public static final int RFID_ERROR_LAYER6_INCORRECT_PARAMS = -2147456384;
    public static final int RFID_ERROR_LAYER6_FILE_NOT_FOUND = -2147456382;
    /**
     * The two end-of-file codes get separate messages, RFID_LAYER6_FILE_EOF1 and
     * RFID_LAYER6_FILE_EOF2, so a caller can tell them apart by value and by text.
     */
    public static final int RFID_ERROR_LAYER6_FILE_EOF1 = -2147458430;
    public static final int RFID_ERROR_LAYER6_FILE_EOF2 = -2147456256;

    /**
     * The authentication-failure codes map to RFID_LAYER6_* resources named exactly after the part
     * of the constant that follows RFID_ERROR_LAYER6_. For example, this one uses
     * R.string.RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL.
     */
    public static final int RFID_ERROR_LAYER6_MUTUAL_AUTH_MAC_FAIL = -2046820096;
    public static final int RFID_ERROR_LAYER6_MUTUAL_AUTH_ENC_FAIL = -2046820095;
    public static final int RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE = -2046820094;
    public static final int RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE_DATA = -2046820093;
    /**
     * From here to WRONG_RND_ICC_LENGTH, the values are declared in decreasing order with one step
     * between most neighbours. NON_TLV_RESPONSE_DATA and WRONG_RND_ICC_LENGTH are the pair
     * declared out of sequence.
     */
    public static final int RFID_ERROR_LAYER6_GENERAL_AUTH_FAILURE = -2046819575;
    public static final int RFID_ERROR_LAYER6_EXT_AUTH_FAILURE = -2046819576;
    public static final int RFID_ERROR_LAYER6_GET_CHALLENGE_FAILURE = -2046819577;
    public static final int RFID_ERROR_LAYER6_MSE_SET_AT_FAILURE = -2046819578;
    public static final int RFID_ERROR_LAYER6_PSO_CERTIFICATE_FAILURE = -2046819579;
    public static final int RFID_ERROR_LAYER6_MSE_SET_DST_FAILURE = -2046819580;
    public static final int RFID_ERROR_LAYER6_MSE_SET_KAT_FAILURE = -2046819581;
    public static final int RFID_ERROR_LAYER6_INT_AUTH_FAILURE = -2046819582;
    public static final int RFID_ERROR_LAYER6_NON_TLV_RESPONSE_DATA = -2046819584;
    public static final int RFID_ERROR_LAYER6_WRONG_RND_ICC_LENGTH = -2046819583;
    /**
     * Maps to R.string.RFID_LAYER6_APP_SELECTION_FAILURE, following the RFID_LAYER6_* resource
     * naming of this group.
     */
    public static final int RFID_ERROR_LAYER6_APP_SELECTION_FAILURE = -2046820351;
    /**
     * getTranslation does not use a RFID_LAYER6_* resource for this code. It uses
     * R.string.strAccessKeyIncorrect, so the text shown comes from that shared-looking resource
     * name.
     */
    public static final int RFID_ERROR_LAYER6_SECURITY_MANAGER = -2046820352;
    /*Expanded list of RFID_ERROR codes for secure messaging*/
    public static final int RFID_ERROR_LAYER6_SM_DO_8E_MISSING = -2046819840;
    /**
     * The secure-messaging codes below, and DO_8E_MISSING just above, map to RFID_LAYER6_SM_*
     * resources. There the underscore between DO and its number is dropped: SM_DO_87_MISSING
     * becomes RFID_LAYER6_SM_DO87_MISSING.
     */
    public static final int RFID_ERROR_LAYER6_SM_DO_87_MISSING = -2046819839;
    public static final int RFID_ERROR_LAYER6_SM_DO_99_MISSING = -2046819838;
    public static final int RFID_ERROR_LAYER6_SM_MAC_INCORRECT = -2046819837;
    public static final int RFID_ERROR_LAYER6_SM_DO_87_INCORRECT = -2046819836;

    /**
     * Returns the display text for errorCode, or an empty string. With a non-null context and a
     * listed code, the result is whatever getRegString returns for the matching resource id and
     * the current callback. Example: getTranslation(ctx, RFID_ERROR_LAYER34_CRC) reaches the case
     * that passes R.string.RFID_Error_Layer34_CRC. In contrast, getTranslation(ctx,
     * RFID_ERROR_FAILED) and getTranslation(ctx, 0) both reach default and return "".
     */
    public static String getTranslation(@NonNull Context context, @ErrorCodes int errorCode) {
        // @NonNull is only a static hint, so null can still arrive at run time. Returning an empty
        // string here, before any lookup, means getRegString is never called with a null context
        // and the DocumentReader instance is not touched on this path.
        if (context == null)
            return "";

        // Read once, before the switch, so every branch passes the same callback to getRegString.
        // DocumentReader.Instance() is called again in each branch, but only to reach
        // getRegString.
        Reference<LocalizationCallbacks> localizationCallback = DocumentReader.Instance().getLocalizationCallback();
        // Ends up either the registered callback or null. Both the missing-Reference case and the
        // cleared-Reference case lead to null.
        LocalizationCallbacks callbackReference;
        if (localizationCallback != null) {
            // A java.lang.ref.Reference returns null from get() once its referent has been
            // cleared. So callbackReference can be null even when a Reference was registered, and
            // it is passed on to getRegString unchanged either way.
            callbackReference = localizationCallback.get();
        } else {
            // With no Reference registered at all, getRegString receives null as its callback
            // argument, the same as when the referent has been cleared.
            callbackReference = null;
        }

        // Matching is by exact value, so case order has no effect on the result. Java rejects
        // duplicate case constants at compile time, which keeps every value handled here distinct.
        // A new constant that reuses an existing value would fail to build as soon as it is given
        // a case here.
        switch (errorCode) {
            // Every case returns immediately, including default, so there is no fall-through
            // between cases and control never reaches the end of the method without a return
            // value.
            case RFID_ERROR_NO_ERROR:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NoError);
            case RFID_ERROR_Layer34_RFU:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_RFU);
            case RFID_ERROR_LAYER34_NO_ERROR:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_NoError);
            case RFID_ERROR_LAYER34_TIME_OUT:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_TimeOut);
            case RFID_ERROR_LAYER34_COLLISION:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_Collision);
            case RFID_ERROR_LAYER34_CRC:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_CRC);
            case RFID_ERROR_LAYER34_DATA_INTEGRITY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_DataIntegrity);
            case RFID_ERROR_LAYER34_DATA_LENGTH:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_DataLength);
            case RFID_ERROR_LAYER34_COLLISION_TOO_MANY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_Collision_TooMany);
            case RFID_ERROR_LAYER34_PROTOCOL_B:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_ProtocolB);
            case RFID_ERROR_LAYER34_DATA_CONTENTS:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_DataContents);
            case RFID_ERROR_LAYER34_PROTOCOL:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_Protocol);
            case RFID_ERROR_LAYER34_GLOBAL_TIME_OUT:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_GlobalTimeOut);
            case RFID_ERROR_LAYER34_MIFARE_AUTH:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_MIFARE_Auth);
            case RFID_ERROR_LAYER34_SAM_ERROR:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_SAM_Error);
            case RFID_ERROR_LAYER34_SAM_COLLISION:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_SAM_Collision);
            case RFID_ERROR_LAYER34_SAM_ACKNOWLEDGE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Layer34_SAM_Acknowledge);

            // These four general codes are handled apart from the other general codes further
            // down. Because matching is by value, this split changes nothing about which resource
            // each code gets.
            case RFID_ERROR_NO_CHIP_DETECTED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NoChipDetected);
            case RFID_ERROR_NOT_AVAILABLE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NotAvailable);
            case RFID_ERROR_ALREADY_DONE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_AlreadyDone);
            case RFID_ERROR_OLD_FIRMWARE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_OldFirmware);

            // PCSC codes map one to one to RFID_Error_PCSC_* resources, up to the FAILED_SCARD
            // case below, which breaks that naming.
            case RFID_ERROR_PCSC_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_Failed);
            case RFID_ERROR_PCSC_READER_NOT_AVAILABLE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_ReaderNotAvailable);
            case RFID_ERROR_PCSC_CANT_CONNECT_CARD:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_CantConnectCard);
            case RFID_ERROR_PCSC_CARD_IS_NOT_CONNECTED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_CardIsNotConnected);
            case RFID_ERROR_PCSC_OPERATION_CANCELLED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_OperationCancelled);
            case RFID_ERROR_PCSC_CARD_IS_BUSY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_CardIsBusy);
            case RFID_ERROR_PCSC_EXT_LE_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_PCSC_ExtLe_Failed);
            case RFID_ERROR_PCSC_FAILED_SCARD:
                // The only PCSC case whose resource is not named after its code. The text comes
                // from strConnectionLost.
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.strConnectionLost);

            // Kept apart from the session cases below, matching its separate resource name,
            // RFID_Error_NotPerformed.
            case RFID_ERROR_NOT_PERFORMED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NotPerformed);

            // The remaining general codes. Each resource name repeats the constant in mixed case,
            // for example R.string.RFID_Error_InvalidParameter for RFID_ERROR_INVALID_PARAMETER.
            case RFID_ERROR_UNKNOWN_COMMAND:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_UnknownCommand);
            case RFID_ERROR_FILE_IO_ERROR:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_FileIOError);
            case RFID_ERROR_INVALID_DIRECTORY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_InvalidDirectory);
            case RFID_ERROR_NOT_ENOUGH_MEMORY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NotEnoughMemory);
            case RFID_ERROR_NOT_INITIALIZED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_NotInitialized);
            case RFID_ERROR_BUSY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Busy);
            case RFID_ERROR_INVALID_PARAMETER:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_InvalidParameter);

            // Session cases. Each maps to an RFID_Error_Session_* resource, for example
            // RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED to
            // R.string.RFID_Error_Session_PwdManagement_NotAuthorized.
            case RFID_ERROR_SESSION_INCORRECT_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_IncorrectData);
            case RFID_ERROR_SESSION_IS_CLOSED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_IsClosed);
            case RFID_ERROR_SESSION_TERMINAL_UNSUPPORTED_OPERATION:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_Terminal_UnsupportedOperation);
            case RFID_ERROR_SESSION_ACCESS_KEY_UNKNOWN_TYPE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_UnknownType);
            case RFID_ERROR_SESSION_ACCESS_KEY_UNSUPPORTED_SM_TYPE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_UnsupportedSMType);
            case RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_SM_TYPE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_IncorrectSMType);
            case RFID_ERROR_SESSION_ACCESS_KEY_RESTRICTED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_Restricted);
            case RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_IncorrectData);
            case RFID_ERROR_SESSION_ACCESS_KEY_NOT_SET:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessKey_NotSet);
            case RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_PwdManagement_NotAuthorized);
            case RFID_ERROR_SESSION_PROCEDURE_TYPE_NOT_SET:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_ProcedureType_NotSet);
            // The mixed-case constant is matched here under its exact declared name.
            case RFID_ERROR_Session_Procedure_Type_Unsupported:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_ProcedureType_Unsupported);
            case RFID_ERROR_SESSION_PROCEDURE_TYPE_UNKNOWN:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_ProcedureType_Unknown);
            case RFID_ERROR_SESSION_TERMINAL_TYPE_NOT_SET:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_TerminalType_NotSet);
            case RFID_ERROR_SESSION_TERMINAL_TYPE_BAD_CERTIFICATE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_TerminalType_BadCertificate);
            case RFID_ERROR_SESSION_TERMINAL_TYPE_UNKNOWN:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_TerminalType_Unknown);

            // PA, eSign, auxiliary-data and access-control cases. Resource names use mixed case
            // with short protocol tags, such as RFID_Error_Session_eSign_PIN_NotVerified and
            // RFID_Error_Session_AccessControl_RequiresPACE.
            case RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_PA_SignatureCheckFailed);
            case RFID_ERROR_SESSION_PA_HASH_CHECK_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_PA_HashCheckFailed);
            case RFID_ERROR_SESSION_E_SIGN_PIN_NOT_VERIFIED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_eSign_PIN_NotVerified);
            case RFID_ERROR_SESSION_E_SIGN_PIN_NOT_SET:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_eSign_PIN_NotSet);
            case RFID_ERROR_SESSION_E_SIGN_REQUIRES_APP_SELECTION:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_eSign_RequiresAppSelection);
            case RFID_ERROR_SESSION_INVALID_AUX_DATA_COMMUNITY_ID:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_InvalidAuxData_CommunityID);
            case RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_BIRTH:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_InvalidAuxData_DateOfBirth);
            case RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_EXPIRY:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_InvalidAuxData_DateOfExpiry);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_TA_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_TA_Failed);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_CA_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_CA_Failed);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_INCORRECT_OPTION_CA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_IncorrectOptionCA);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA_KEYS:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RequiresCAKeys);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_TA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RequiresTA);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RequiresCA);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_PACE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RequiresPACE);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_SM:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RequiresSM);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_AA_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_AA_Failed);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_RI_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_RI_Failed);
            case RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_AccessControl_UnknownType);

            // File-level session cases, each mapped to an RFID_Error_Session_File_* resource, for
            // example R.string.RFID_Error_Session_File_AccessDenied for
            // RFID_ERROR_SESSION_FILE_ACCESS_DENIED.
            case RFID_ERROR_SESSION_FILE_INCORRECT_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_IncorrectData);
            case RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_NotEnoughData);
            case RFID_ERROR_SESSION_FILE_UNEXPECTED_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_UnexpectedData);
            case RFID_ERROR_SESSION_FILE_CONTENTS_UNEXPECTED_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_Contents_UnexpectedData);
            case RFID_ERROR_SESSION_FILE_WRONG_TAG:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_WrongTag);
            case RFID_ERROR_SESSION_FILE_CANT_USE_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_CantUseData);
            case RFID_ERROR_SESSION_FILE_CANT_READ_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_CantReadData);
            case RFID_ERROR_SESSION_FILE_ACCESS_DENIED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_Error_Session_File_AccessDenied);

            // Layer6 cases switch to RFID_LAYER6_* resource names. A new Layer6 code needs both a
            // resource under that naming and a case here; otherwise it falls to default and shows
            // nothing.
            case RFID_ERROR_LAYER6_NO_REFERENCE_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_NO_REFERENCE_DATA);
            case RFID_ERROR_LAYER6_PWD_BLOCKED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_BLOCKED);
            // The numbered variants use resources with an underscore before the digit,
            // RFID_LAYER6_PWD_BLOCKED_2 and RFID_LAYER6_PWD_DEACTIVATED_2, unlike the constant
            // names.
            case RFID_ERROR_LAYER6_PWD_BLOCKED2:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_BLOCKED_2);
            case RFID_ERROR_LAYER6_PWD_DEACTIVATED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_DEACTIVATED);
            case RFID_ERROR_LAYER6_PWD_DEACTIVATED2:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_DEACTIVATED_2);
            // Both suspend codes map to resources spelled SUSPENDED, with the second adding _2, so
            // searching resources for the constant's spelling will not find them.
            case RFID_ERROR_LAYER6_PWD_SUSPEND:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_SUSPENDED);
            case RFID_ERROR_LAYER6_PWD_SUSPEND2:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_SUSPENDED_2);
            case RFID_ERROR_LAYER6_PWD_FAILED:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PWD_FAILED);
            case RFID_ERROR_LAYER6_INCORRECT_PARAMS:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_INCORRECT_PARAMS);
            case RFID_ERROR_LAYER6_FILE_NOT_FOUND:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_FILE_NOT_FOUND);
            case RFID_ERROR_LAYER6_FILE_EOF1:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_FILE_EOF1);
            case RFID_ERROR_LAYER6_FILE_EOF2:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_FILE_EOF2);

            // Authentication and command-failure cases. Each passes the RFID_LAYER6_* resource
            // that repeats the constant's suffix, for example
            // R.string.RFID_LAYER6_MSE_SET_DST_FAILURE for RFID_ERROR_LAYER6_MSE_SET_DST_FAILURE.
            case RFID_ERROR_LAYER6_MUTUAL_AUTH_MAC_FAIL:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL);
            case RFID_ERROR_LAYER6_MUTUAL_AUTH_ENC_FAIL:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL);
            case RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MUTUAL_AUTH_FAILURE);
            case RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MUTUAL_AUTH_FAILURE_DATA);
            case RFID_ERROR_LAYER6_GENERAL_AUTH_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_GENERAL_AUTH_FAILURE);
            case RFID_ERROR_LAYER6_EXT_AUTH_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_EXT_AUTH_FAILURE);
            case RFID_ERROR_LAYER6_GET_CHALLENGE_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_GET_CHALLENGE_FAILURE);
            case RFID_ERROR_LAYER6_MSE_SET_AT_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MSE_SET_AT_FAILURE);
            case RFID_ERROR_LAYER6_PSO_CERTIFICATE_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_PSO_CERTIFICATE_FAILURE);
            case RFID_ERROR_LAYER6_MSE_SET_DST_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MSE_SET_DST_FAILURE);
            case RFID_ERROR_LAYER6_MSE_SET_KAT_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_MSE_SET_KAT_FAILURE);
            case RFID_ERROR_LAYER6_INT_AUTH_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_INT_AUTH_FAILURE);
            case RFID_ERROR_LAYER6_NON_TLV_RESPONSE_DATA:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_NON_TLV_RESPONSE_DATA);
            case RFID_ERROR_LAYER6_WRONG_RND_ICC_LENGTH:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_WRONG_RND_ICC_LENGTH);
            case RFID_ERROR_LAYER6_APP_SELECTION_FAILURE:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_APP_SELECTION_FAILURE);
            case RFID_ERROR_LAYER6_SECURITY_MANAGER:
                // This Layer6 case uses R.string.strAccessKeyIncorrect instead of a RFID_LAYER6_*
                // resource. Changing that string therefore alters the message for this code as
                // well.
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.strAccessKeyIncorrect);

            // Secure-messaging cases, each mapped to an RFID_LAYER6_SM_* resource. The DO and the
            // number are joined, as in R.string.RFID_LAYER6_SM_DO99_MISSING for
            // RFID_ERROR_LAYER6_SM_DO_99_MISSING.
            case RFID_ERROR_LAYER6_SM_DO_8E_MISSING:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_SM_DO8E_MISSING);
            case RFID_ERROR_LAYER6_SM_DO_87_MISSING:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_SM_DO87_MISSING);
            case RFID_ERROR_LAYER6_SM_DO_99_MISSING:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_SM_DO99_MISSING);
            case RFID_ERROR_LAYER6_SM_MAC_INCORRECT:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_SM_MAC_INCORRECT);
            case RFID_ERROR_LAYER6_SM_DO_87_INCORRECT:
                return DocumentReader.Instance().getRegString(context, callbackReference, R.string.RFID_LAYER6_SM_DO87_INCORRECT);
            // Reached by any int with no case above, including RFID_ERROR_FAILED and values that
            // were never declared here. Since the IntDef check exists only at compile time, this
            // branch is what handles unlisted values at run time.
            default:
                // An empty string, not null, so callers can append or display the result without a
                // null check. But they cannot tell an unknown code from a null context by the
                // result alone.
                return "";
        }
    }

}
