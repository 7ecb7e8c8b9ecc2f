/*
 * Static argument checks that reject an out-of-range or malformed value by throwing
 * ClientException with a fixed negative code chosen per kind of argument, plus helpers that report
 * permission state as booleans. Composite checks call the single checks in a set order, so when
 * several arguments are bad the code of the first failing check is the one thrown. checkName and
 * checkLabel declare no checked exception and let ClientException escape through rethrowUnchecked.
 */
package app.payload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.events.CharsetType;
import app.analytics.events.ClientException;
import app.analytics.events.ResultListener;
import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

public class ArgumentValidator {
    /**
     * Both bounds are inclusive: 180.0 and -180.0 pass, while 180.5 throws -5510.
     */
    private static void checkLongitude(double longitude) throws ClientException
    {
        if (longitude < -180.0) {
            throw new ClientException(-5510);
        }
        if (longitude > 180.0) {
            throw new ClientException(-5510);
        }
    }

    public static void checkCoordinates(double latitude, double longitude) throws ClientException
    {
        // Latitude is checked first, so if both values are out of range the latitude code -5509
        // wins over -5510.
        checkLatitude(latitude);
        checkLongitude(longitude);
    }

    /**
     * Accepts 0 through 100 inclusive; 101 or -1 throws -5525.
     */
    public static void checkPercentage(int p) throws ClientException
    {
        if (p > 100) {
            throw new ClientException(-5525);
        }
        if (p < 0) {
            throw new ClientException(-5525);
        }
    }

    public static void checkPositiveLong(long value) throws ClientException
    {
        // Zero is rejected along with negatives, so the smallest accepted value is 1.
        if (value <= 0L) {
            throw new ClientException(-5517);
        }
    }

    public static void checkRequiredArgs(Context context, ResultListener resultListener) throws ClientException
    {
        // The context is checked before the listener, so a call with both null reports -5528.
        checkNotNull(context, -5528);
        checkNotNull(resultListener, -5526);
    }

    public static void checkNotNullPositive(CharsetType charsetType, int value) throws ClientException
    {
        checkNotNull(charsetType, -5511);
        checkPositive(value);
    }

    public static void checkNotNull(Object obj, int errorCode) throws ClientException
    {
        if (obj == null) {
            throw new ClientException(errorCode);
        }
    }

    /**
     * Declares no checked exception; a failing name still surfaces as ClientException through
     * rethrowUnchecked.
     */
    public static void checkName(String name)
    {
        try {
            // The null or empty check runs first so that the length test below never dereferences
            // a null name.
            if (CryptoUtils.isNullOrEmpty(name)) {
                throw new ClientException(-5507);
            }
            if (!CryptoUtils.isAlphanumeric(name)) {
                throw new ClientException(-5507);
            }
            // A 32-character name passes; 33 characters throws -5507.
            if (name.length() > 32) {
                throw new ClientException(-5507);
            }
        } catch (Throwable thrown) {
            // The helper always throws, and the leading throw only tells the compiler this path
            // ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    public static void checkNotEmpty(String code, int errorCode) throws ClientException
    {
        if (CryptoUtils.isNullOrEmpty(code)) {
            throw new ClientException(errorCode);
        }
    }

    public static void checkNameAndLabel(String name, String label)
    {
        checkName(name);
        checkLabel(label);
    }

    private static void checkNotEmptyList(List<String> lst) throws ClientException
    {
        if (lst == null) {
            throw new ClientException(-5506);
        }
        if (lst.isEmpty()) {
            throw new ClientException(-5506);
        }
    }

    /**
     * The source is checked first, then the index, then the list. A bad source with an empty list
     * therefore throws -5501, not -5506.
     */
    public static void checkListEntry(List<String> lst, String source, int index) throws ClientException
    {
        checkTenCharCode(source);
        checkSlot(index);
        checkNotEmptyList(lst);
    }

    public static boolean hasPhoneStatePermission(Context context)
    {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasPermission(Context context, String permission)
    {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares against the permissions the package declares as requested, not against what has
     * been granted; an empty permissions array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            List<String> requested = Arrays.asList(packageInfo.requestedPermissions);
            for (String permission : permissions)
            {
                if (!requested.contains(permission))
                {
                    return false;
                }
            }
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An unknown package name is reported as missing permissions rather than as an error.
            return false;
        }
    }

    private static void checkLatitude(double latitude) throws ClientException
    {
        if (latitude < -90.0) {
            throw new ClientException(-5509);
        }
        if (latitude > 90.0) {
            throw new ClientException(-5509);
        }
    }

    public static void checkNonNegative(int value) throws ClientException
    {
        if (value < 0) {
            throw new ClientException(-5524);
        }
    }

    /**
     * Same pattern as checkName but with code -5508 and a longer limit of 64 characters.
     */
    public static void checkLabel(String label)
    {
        try {
            if (CryptoUtils.isNullOrEmpty(label)) {
                throw new ClientException(-5508);
            }
            if (!CryptoUtils.isAlphanumeric(label)) {
                throw new ClientException(-5508);
            }
            if (label.length() > 64) {
                throw new ClientException(-5508);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static void checkValidJson(String json, int errorCode) throws ClientException
    {
        if (!isValidJson(json)) {
            throw new ClientException(errorCode);
        }
    }

    /**
     * The first argument gets the name rules (at most 32 characters) and the second gets the label
     * rules (at most 64).
     */
    public static void checkLabelAndName(String labelA, String labelB)
    {
        checkName(labelA);
        checkLabel(labelB);
    }

    /**
     * Valid slots are 0 through 99 inclusive, so exactly one hundred indexes are accepted.
     */
    private static void checkSlot(int slot) throws ClientException
    {
        if (slot < 0) {
            throw new ClientException(-5502);
        }
        if (slot > 99) {
            throw new ClientException(-5502);
        }
    }

    public static void checkCode(String payload) throws ClientException
    {
        // The emptiness check runs before parsing, so empty input gets -5505 without reaching the
        // JSON parser.
        checkNotEmpty(payload, -5505);
        checkValidJson(payload, -5505);
    }

    private static void checkPositive(int value) throws ClientException
    {
        if (value <= 0) {
            throw new ClientException(-5512);
        }
    }

    public static void checkToken(String token) throws ClientException
    {
        checkNotEmpty(token, -5516);
        checkValidJson(token, -5516);
    }

    /**
     * Requires exactly 10 characters, for example "ABCDE12345"; a 9- or 11-character value throws
     * -5501.
     */
    private static void checkTenCharCode(String source) throws ClientException
    {
        if (CryptoUtils.isNullOrEmpty(source)) {
            throw new ClientException(-5501);
        }
        if (source.length() != 10) {
            throw new ClientException(-5501);
        }
        if (!CryptoUtils.isAlphanumeric(source)) {
            throw new ClientException(-5501);
        }
    }

    /**
     * Only text that parses as a JSON object counts as valid, so a top-level JSON array or a bare
     * value returns false.
     */
    private static boolean isValidJson(String json)
    {
        try
        {
            new JSONObject(json);
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
