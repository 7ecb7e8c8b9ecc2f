package app.payload;

import app.auth.error.AuthStatusException;

import java.util.Locale;

/**
 * Static helpers that turn numeric result codes into exceptions. Each message template is fetched
 * from StringDecoder and filled with the caller's message and the code.
 */
class ErrorThrower {
    /**
     * The template receives the message as its first argument and the code as its second.
     * Locale.ENGLISH keeps the number formatting the same whatever the device locale is.
     */
    private static String formatMessage(String template, String message, int code) {
        return String.format(Locale.ENGLISH, template, message, code);
    }

    /**
     * Throws only for -4025 through -4030, and returns normally for every other code. Each of
     * those codes maps to its own AuthStatusException code: -4025 becomes -8015, and so on up to
     * -4030, which becomes -8020.
     */
    static void throwForCode(int code, String message) throws AuthStatusException {
        switch (code) {
            case -4025:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4025(), message, code), -8015);
            case -4026:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4026(), message, code), -8016);
            case -4027:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4027(), message, code), -8017);
            case -4028:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4028(), message, code), -8018);
            case -4029:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4029(), message, code), -8019);
            case -4030:
                throw new AuthStatusException(formatMessage(StringDecoder.statusMessage4030(), message, code), -8020);
            // Any code outside the six above, zero included, lets the caller continue.
            default:
                return;
        }
    }

    /**
     * Never returns normally: every code ends in a RuntimeException. The original exception is
     * kept as its cause. A null codedException fails with a NullPointerException at getErrorCode.
     */
    static void throwCaused(ErrorCodeException codedException, String message) {
        String messageText;
        int errorCode = codedException.getErrorCode();
        // Codes from -5738 to -5700 are matched here. Anything else falls to the nested switch
        // below.
        switch (errorCode) {
            case -5738:
                messageText = StringDecoder.errorMessage5738();
                break;
            case -5737:
                messageText = StringDecoder.errorMessage5737();
                break;
            case -5736:
                messageText = StringDecoder.errorMessage5736();
                break;
            case -5735:
                messageText = StringDecoder.errorMessage5735();
                break;
            case -5734:
                messageText = StringDecoder.errorMessage5734();
                break;
            case -5733:
                messageText = StringDecoder.errorMessage5733();
                break;
            case -5732:
                messageText = StringDecoder.errorMessage5732();
                break;
            case -5731:
                messageText = StringDecoder.errorMessage5731();
                break;
            case -5730:
                messageText = StringDecoder.errorMessage5730();
                break;
            case -5729:
                messageText = StringDecoder.errorMessage5729();
                break;
            case -5728:
                messageText = StringDecoder.errorMessage5728();
                break;
            case -5727:
                messageText = StringDecoder.errorMessage5727();
                break;
            case -5726:
                messageText = StringDecoder.errorMessage5726();
                break;
            case -5725:
                messageText = StringDecoder.errorMessage5725();
                break;
            case -5724:
                messageText = StringDecoder.errorMessage5724();
                break;
            case -5723:
                messageText = StringDecoder.errorMessage5723();
                break;
            case -5722:
                messageText = StringDecoder.errorMessage5722();
                break;
            case -5721:
                messageText = StringDecoder.errorMessage5721();
                break;
            case -5720:
                messageText = StringDecoder.errorMessage5720();
                break;
            case -5719:
                messageText = StringDecoder.errorMessage5719();
                break;
            case -5718:
                messageText = StringDecoder.errorMessage5718();
                break;
            case -5717:
                messageText = StringDecoder.errorMessage5717();
                break;
            case -5716:
                messageText = StringDecoder.errorMessage5716();
                break;
            case -5715:
                messageText = StringDecoder.errorMessage5715();
                break;
            case -5714:
                messageText = StringDecoder.errorMessage5714();
                break;
            case -5713:
                messageText = StringDecoder.errorMessage5713();
                break;
            case -5712:
                messageText = StringDecoder.errorMessage5712();
                break;
            case -5711:
                messageText = StringDecoder.errorMessage5711();
                break;
            case -5710:
                messageText = StringDecoder.errorMessage5710();
                break;
            case -5709:
                messageText = StringDecoder.errorMessage5709();
                break;
            case -5708:
                messageText = StringDecoder.errorMessage5708();
                break;
            case -5707:
                messageText = StringDecoder.errorMessage5707();
                break;
            case -5706:
                messageText = StringDecoder.errorMessage5706();
                break;
            case -5705:
                messageText = StringDecoder.errorMessage5705();
                break;
            case -5704:
                messageText = StringDecoder.errorMessage5704();
                break;
            case -5703:
                messageText = StringDecoder.errorMessage5703();
                break;
            case -5702:
                messageText = StringDecoder.errorMessage5702();
                break;
            case -5701:
                messageText = StringDecoder.errorMessage5701();
                break;
            case -5700:
                messageText = StringDecoder.errorMessage5700();
                break;
            default:
                // This second range covers -4534 to -4502. Any code in neither range gets the
                // default template, so an unknown code still throws.
                switch (errorCode) {
                    case -4534:
                        messageText = StringDecoder.errorMessage4534();
                        break;
                    case -4533:
                        messageText = StringDecoder.errorMessage4533();
                        break;
                    case -4532:
                        messageText = StringDecoder.errorMessage4532();
                        break;
                    case -4531:
                        messageText = StringDecoder.errorMessage4531();
                        break;
                    case -4530:
                        messageText = StringDecoder.errorMessage4530();
                        break;
                    case -4529:
                        messageText = StringDecoder.errorMessage4529();
                        break;
                    case -4528:
                        messageText = StringDecoder.errorMessage4528();
                        break;
                    case -4527:
                        messageText = StringDecoder.errorMessage4527();
                        break;
                    case -4526:
                        messageText = StringDecoder.errorMessage4526();
                        break;
                    case -4525:
                        messageText = StringDecoder.errorMessage4525();
                        break;
                    case -4524:
                        messageText = StringDecoder.errorMessage4524();
                        break;
                    case -4523:
                        messageText = StringDecoder.errorMessage4523();
                        break;
                    case -4522:
                        messageText = StringDecoder.errorMessage4522();
                        break;
                    case -4521:
                        messageText = StringDecoder.errorMessage4521();
                        break;
                    case -4520:
                        messageText = StringDecoder.errorMessage4520();
                        break;
                    case -4519:
                        messageText = StringDecoder.errorMessage4519();
                        break;
                    case -4518:
                        messageText = StringDecoder.errorMessage4518();
                        break;
                    case -4517:
                        messageText = StringDecoder.errorMessage4517();
                        break;
                    case -4516:
                        messageText = StringDecoder.errorMessage4516();
                        break;
                    case -4515:
                        messageText = StringDecoder.errorMessage4515();
                        break;
                    case -4514:
                        messageText = StringDecoder.errorMessage4514();
                        break;
                    case -4513:
                        messageText = StringDecoder.errorMessage4513();
                        break;
                    case -4512:
                        messageText = StringDecoder.errorMessage4512();
                        break;
                    case -4511:
                        messageText = StringDecoder.errorMessage4511();
                        break;
                    case -4510:
                        messageText = StringDecoder.errorMessage4510();
                        break;
                    case -4509:
                        messageText = StringDecoder.errorMessage4509();
                        break;
                    case -4508:
                        messageText = StringDecoder.errorMessage4508();
                        break;
                    case -4507:
                        messageText = StringDecoder.errorMessage4507();
                        break;
                    case -4506:
                        messageText = StringDecoder.errorMessage4506();
                        break;
                    case -4505:
                        messageText = StringDecoder.errorMessage4505();
                        break;
                    case -4504:
                        messageText = StringDecoder.errorMessage4504();
                        break;
                    case -4503:
                        messageText = StringDecoder.errorMessage4503();
                        break;
                    case -4502:
                        messageText = StringDecoder.errorMessage4502();
                        break;
                    default:
                        messageText = StringDecoder.errorMessageDefault();
                        break;
                }
        }
        // The formatted text includes the numeric code, so two unknown codes that share the
        // default template can still be told apart in the message.
        throw new RuntimeException(formatMessage(messageText, message, errorCode), codedException);
    }

    /**
     * Status 0 is the only value that returns. Every other status throws, and values with no case
     * of their own use the default template. Gaps such as -4062 to -4057 apart from -4059, and
     * -4050 to -4040 apart from -4045 and -4044, also take the default template.
     */
    static void throwForStatus(int status, String message) {
        String messageText;
        switch (status) {
            case -4059:
                messageText = StringDecoder.statusMessage4059();
                break;
            // Zero means success here, so no exception is built.
            case 0:
                return;
            case -4045:
                messageText = StringDecoder.statusMessage4045();
                break;
            case -4044:
                messageText = StringDecoder.statusMessage4044();
                break;
            case -4085:
                messageText = StringDecoder.statusMessage4085();
                break;
            case -4084:
                messageText = StringDecoder.statusMessage4084();
                break;
            case -4083:
                messageText = StringDecoder.statusMessage4083();
                break;
            case -4082:
                messageText = StringDecoder.statusMessage4082();
                break;
            case -4081:
                messageText = StringDecoder.statusMessage4081();
                break;
            case -4080:
                messageText = StringDecoder.statusMessage4080();
                break;
            case -4079:
                messageText = StringDecoder.statusMessage4079();
                break;
            case -4078:
                messageText = StringDecoder.statusMessage4078();
                break;
            case -4077:
                messageText = StringDecoder.statusMessage4077();
                break;
            case -4076:
                messageText = StringDecoder.statusMessage4076();
                break;
            case -4075:
                messageText = StringDecoder.statusMessage4075();
                break;
            case -4074:
                messageText = StringDecoder.statusMessage4074();
                break;
            case -4073:
                messageText = StringDecoder.statusMessage4073();
                break;
            case -4072:
                messageText = StringDecoder.statusMessage4072();
                break;
            case -4071:
                messageText = StringDecoder.statusMessage4071();
                break;
            case -4070:
                messageText = StringDecoder.statusMessage4070();
                break;
            case -4069:
                messageText = StringDecoder.statusMessage4069();
                break;
            case -4068:
                messageText = StringDecoder.statusMessage4068();
                break;
            case -4067:
                messageText = StringDecoder.statusMessage4067();
                break;
            case -4066:
                messageText = StringDecoder.statusMessage4066();
                break;
            case -4065:
                messageText = StringDecoder.statusMessage4065();
                break;
            case -4064:
                messageText = StringDecoder.statusMessage4064();
                break;
            case -4063:
                messageText = StringDecoder.statusMessage4063();
                break;
            case -4056:
                messageText = StringDecoder.statusMessage4056();
                break;
            case -4055:
                messageText = StringDecoder.statusMessage4055();
                break;
            case -4054:
                messageText = StringDecoder.statusMessage4054();
                break;
            case -4053:
                messageText = StringDecoder.statusMessage4053();
                break;
            case -4052:
                messageText = StringDecoder.statusMessage4052();
                break;
            case -4051:
                messageText = StringDecoder.statusMessage4051();
                break;
            case -4039:
                messageText = StringDecoder.statusMessage4039();
                break;
            case -4038:
                messageText = StringDecoder.statusMessage4038();
                break;
            case -4037:
                messageText = StringDecoder.statusMessage4037();
                break;
            case -4036:
                messageText = StringDecoder.statusMessage4036();
                break;
            case -4035:
                messageText = StringDecoder.statusMessage4035();
                break;
            case -4034:
                messageText = StringDecoder.statusMessage4034();
                break;
            case -4033:
                messageText = StringDecoder.statusMessage4033();
                break;
            case -4032:
                messageText = StringDecoder.statusMessage4032();
                break;
            case -4031:
                messageText = StringDecoder.statusMessage4031();
                break;
            case -4030:
                messageText = StringDecoder.statusMessage4030();
                break;
            case -4029:
                messageText = StringDecoder.statusMessage4029();
                break;
            case -4028:
                messageText = StringDecoder.statusMessage4028();
                break;
            case -4027:
                messageText = StringDecoder.statusMessage4027();
                break;
            case -4026:
                messageText = StringDecoder.statusMessage4026();
                break;
            // -4025 to -4030 also have cases in throwForCode, which raises AuthStatusException for
            // them instead. Which message a caller sees depends on which method it calls.
            case -4025:
                messageText = StringDecoder.statusMessage4025();
                break;
            case -4024:
                messageText = StringDecoder.statusMessage4024();
                break;
            case -4023:
                messageText = StringDecoder.statusMessage4023();
                break;
            case -4022:
                messageText = StringDecoder.statusMessage4022();
                break;
            case -4021:
                messageText = StringDecoder.statusMessage4021();
                break;
            case -4020:
                messageText = StringDecoder.statusMessage4020();
                break;
            case -4019:
                messageText = StringDecoder.statusMessage4019();
                break;
            case -4018:
                messageText = StringDecoder.statusMessage4018();
                break;
            case -4017:
                messageText = StringDecoder.statusMessage4017();
                break;
            case -4016:
                messageText = StringDecoder.statusMessage4016();
                break;
            case -4015:
                messageText = StringDecoder.statusMessage4015();
                break;
            case -4014:
                messageText = StringDecoder.statusMessage4014();
                break;
            case -4013:
                messageText = StringDecoder.statusMessage4013();
                break;
            case -4012:
                messageText = StringDecoder.statusMessage4012();
                break;
            case -4011:
                messageText = StringDecoder.statusMessage4011();
                break;
            case -4010:
                messageText = StringDecoder.statusMessage4010();
                break;
            case -4009:
                messageText = StringDecoder.statusMessage4009();
                break;
            case -4008:
                messageText = StringDecoder.statusMessage4008();
                break;
            case -4007:
                messageText = StringDecoder.statusMessage4007();
                break;
            case -4006:
                messageText = StringDecoder.statusMessage4006();
                break;
            case -4005:
                messageText = StringDecoder.statusMessage4005();
                break;
            case -4004:
                messageText = StringDecoder.statusMessage4004();
                break;
            case -4003:
                messageText = StringDecoder.statusMessage4003();
                break;
            case -4002:
                messageText = StringDecoder.statusMessage4002();
                break;
            case -4001:
                messageText = StringDecoder.statusMessage4001();
                break;
            default:
                messageText = StringDecoder.statusMessageDefault();
                break;
        }
        // Unlike throwCaused, no cause is attached here, so only the message carries the status.
        throw new RuntimeException(formatMessage(messageText, message, status));
    }
}
