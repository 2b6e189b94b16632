/*
 * Requests Android runtime permissions through static state shared by all callers. initialize
 * records the app name and whether the device runs API 23 or later, then puts every missing
 * permission into pendingPermissions and asks for them all at once with the batch request code.
 * checkStoragePermission either runs its callback at once or asks for storage with the single
 * request code, first showing a custom explanation dialog when the platform says a rationale is
 * due. The activity must pass its permission result to onRequestPermissionsResult, which maps
 * batch results back through pendingPermissions by position and maps single results through
 * pendingFeature to a callback, a toast or a dialog that leads to the app's settings. initialize
 * must run before a batch result arrives, because it is what creates pendingPermissions.
 */
package com.velradex.the.photo.collage.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PermissionManager {

    /**
     * The two request codes tell single-feature requests apart from the batch request sent by
     * initialize; onRequestPermissionsResult returns false for any other code so the caller can
     * handle it.
     */
    private static final int INITIAL_PERMISSION_REQUEST_CODE = 33;
    private static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Default name used in message texts; the messages below are built from it once at class load,
     * so they only reflect a new name after initialize calls updateMessages.
     */
    private static String appName = "The Photo Collage";
    /**
     * Stays false until initialize or checkStoragePermission sets it from SDK_INT >= 23, so
     * needsStoragePermission reports false if called before either of them.
     */
    private static boolean needsRuntimePermission = false;
    private static String storageMessage = "To Use this feature, please allow " + appName + " to Access Storage";
    private static String cameraMessage = "To use this feature please allow " + appName + " to use your camera";
    private static String calendarMessage = "To use this feature please allow " + appName + " to use your calendar";
    private static String phoneStateMessage = "To use this feature please allow " + appName + " to use your phone state";
    private static String phoneSettingsMessage = "To use this feature please allow " + appName + " to use your phone settings";
    private static String microphoneMessage = "To use this feature please allow " + appName + " to use your phone micro phone";
    private static String contactsMessage = "To use this feature please allow " + appName + " to use your contacts";
    private static String smsMessage = "To use this feature please allow " + appName + " to read your sms";
    /**
     * Code of the feature whose single request is in flight, using the same 0 to 8 numbering as
     * showPermissionDialog; checkStoragePermission sets it to 0, and onRequestPermissionsResult
     * reads it to pick the callback or the denial text.
     */
    private static int pendingFeature;

    /**
     * Order matters: element i matches the i-th permission string sent in the batch request, and
     * the result handler reads it by index to turn permissions[i] back into a type.
     */
    private static ArrayList<PermissionType> pendingPermissions;

    /**
     * Batch form of a permission; requestPermissions maps each value to exactly one manifest
     * permission, so storage needs both READ and WRITE entries.
     */
    public enum PermissionType {
        READ, WRITE, CAMERA, CALENDAR, PHONESTATE, WRITESETTINGS, AUDIO, CONTACTS, SMS
    }

    /**
     * Opens the system details screen for this package, and a null activity does nothing. The
     * flags launch the screen in its own task and keep it out of history and recents, and the
     * toast then tells the user where to go on that screen.
     */
    private static void openAppSettings(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
            Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown after a denial that can no longer be prompted for; OK opens the app settings, while
     * Cancel has no listener and only closes the dialog.
     */
    private static void showRationaleDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setTitle(appName).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
            }
        }).setNegativeButton("Cancel", null).create().show();

    }

    /**
     * permissionType selects the manifest permission and the denial text: 0 write storage, 1 read
     * storage, 2 camera, 3 calendar, 4 phone state, 5 write settings, 6 audio, 7 contacts, 8 SMS.
     * Any other value keeps READ_EXTERNAL_STORAGE with an empty denial text. The context is cast
     * to Activity, so passing any other kind of context throws ClassCastException.
     */
    private static void showPermissionDialog(Context activityContext, int permissionType,
                                             String customMessage) {
        final Dialog dialog;
        final Activity activity = (Activity) activityContext;
        String permissionString = Manifest.permission.READ_EXTERNAL_STORAGE;
        String permissionAccessDenied = "";

        if (permissionType == 1) {
            permissionString = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissionAccessDenied = "Sorry..please allow storage permission in app settings";
        } else if (permissionType == 0) {
            permissionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionAccessDenied = "Sorry..please allow storage permission in app settings";
        } else if (permissionType == 2){
            permissionString = Manifest.permission.CAMERA;
            permissionAccessDenied = "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings";
        } else if(permissionType == 3){
            permissionString = Manifest.permission.READ_CALENDAR;
            permissionAccessDenied = "Sorry.. Calendar can not be Accessed, please allow Calendar permission in app settings";
        } else if(permissionType == 4){
            permissionString = Manifest.permission.READ_PHONE_STATE;
            permissionAccessDenied = "Sorry.. Phone state can not be Accessed, please allow Phone State permission in app settings";
        } else if(permissionType == 5){
            permissionString = Manifest.permission.WRITE_SETTINGS;
            permissionAccessDenied = "Sorry.. Phone settings can not be Accessed, please allow Phone Settings permission in app settings";
        } else if(permissionType == 6){
            permissionString = Manifest.permission.RECORD_AUDIO;
            permissionAccessDenied = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
        } else if(permissionType == 7){
            permissionString = Manifest.permission.READ_CONTACTS;
            permissionAccessDenied = "Sorry.. Phone Contacts can not be Accessed, please allow Phone Contacts permission in app settings";
        } else if(permissionType == 8){
            permissionString = Manifest.permission.READ_SMS;
            permissionAccessDenied = "Sorry.. SMS can not be read, please allow SMS permission in app settings";
        }

        // The platform returns true here only after an earlier denial that can still be asked
        // again; on a first request it returns false, so the system prompt appears straight away
        // through the else branch.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale
                (activity, permissionString)) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            final LinearLayout linear = new LinearLayout(activity);
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setBackgroundColor(Color.WHITE);

            // linear2 becomes the dialog content: the message text on top, then a horizontal row
            // holding the two buttons.
            final LinearLayout linear2 = new LinearLayout(activity);
            linear2.setOrientation(LinearLayout.VERTICAL);
            linear2.setBackgroundColor(Color.WHITE);
            linear2.setPadding(20, 20, 20, 20);

            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llparam.setMargins(0, 20, 0, 10);

            final TextView text = new TextView(activity);
            text.setLayoutParams(llparam);
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);

            linear2.addView(text);

            final LinearLayout linearcall = new LinearLayout(activity);
            linearcall.setOrientation(LinearLayout.HORIZONTAL);
            linearcall.setBackgroundColor(Color.WHITE);
            // With a weight sum of 2, zero width and a weight of 1 on each button, the row is
            // split into two equal halves whatever the text lengths are.
            linearcall.setWeightSum(2f);

            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparam.setMargins(0, 30, 0, 30);
            linearcall.setLayoutParams(lparam);

            final TextView call = new TextView(activity);
            call.setText("Not Now");
            call.setTextSize(20);
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            call.setLayoutParams(parm);
            call.setTextColor(Color.parseColor("#009688"));
            call.setGravity(Gravity.CENTER);
            call.setTypeface(Typeface.DEFAULT_BOLD);
            linearcall.addView(call);

            final TextView sms = new TextView(activity);
            sms.setText("Continue");
            sms.setTextSize(20);
            sms.setTypeface(Typeface.DEFAULT_BOLD);
            sms.setGravity(Gravity.CENTER);
            sms.setTextColor(Color.parseColor("#009688"));
            LinearLayout.LayoutParams parm2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            sms.setLayoutParams(parm2);
            linearcall.addView(sms);
            linear2.addView(linearcall);
            dialog.setContentView(linear2);

            text.setText(customMessage);

            // Copies into final locals so the anonymous listeners can capture them;
            // permissionString is reassigned above, so it cannot be captured directly.
            final String denyText = permissionAccessDenied;
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Toast.makeText(activity, denyText, Toast.LENGTH_SHORT).show();
                }
            });
            final String permString = permissionString;
            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The finally block makes sure the request is still posted if dismiss throws.
                    // The Handler is created on the click thread, so the request runs there 100 ms
                    // later, and its result comes back with the single request code.
                    try {
                        dialog.dismiss();
                    } finally {
                        // request the permission shortly after the dialog is dismissed
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityCompat.requestPermissions(activity, new String[]
                                        {permString}, INITIAL_PERMISSION_REQUEST_CODE);
                            }
                        }, 100);
                    }
                }
            });
            dialog.show();
        } else {
            // No explanation is due, so the system prompt is shown at once and its result arrives
            // with INITIAL_PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, new String[]{permissionString}, INITIAL_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Builds a string array in step with the list, so index i in the result lines up with
     * permissionTypes.get(i). An empty list sends no request, and the single platform call asks
     * for every entry with MULTIPLE_PERMISSIONS_REQUEST_CODE.
     */
    private static void requestPermissions(Activity activity, ArrayList<PermissionType> permissionTypes) {
        if (permissionTypes.size() > 0) {
            String[] requestedPermissions = new String[permissionTypes.size()];
            for (int i = 0; i < requestedPermissions.length; i++) {
                PermissionType permissionType = permissionTypes.get(i);
                if (permissionType == PermissionType.READ) {
                    requestedPermissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (permissionType == PermissionType.WRITE) {
                    requestedPermissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                } else if (permissionType == PermissionType.CAMERA) {
                    requestedPermissions[i] = Manifest.permission.CAMERA;
                } else if (permissionType == PermissionType.CALENDAR) {
                    requestedPermissions[i] = Manifest.permission.READ_CALENDAR;
                } else if (permissionType == PermissionType.PHONESTATE) {
                    requestedPermissions[i] = Manifest.permission.READ_PHONE_STATE;
                } else if (permissionType == PermissionType.WRITESETTINGS) {
                    requestedPermissions[i] = Manifest.permission.WRITE_SETTINGS;
                } else if (permissionType == PermissionType.AUDIO) {
                    requestedPermissions[i] = Manifest.permission.RECORD_AUDIO;
                } else if (permissionType == PermissionType.CONTACTS) {
                    requestedPermissions[i] = Manifest.permission.READ_CONTACTS;
                } else if (permissionType == PermissionType.SMS) {
                    requestedPermissions[i] = Manifest.permission.READ_SMS;
                }
            }
            ActivityCompat.requestPermissions(activity, requestedPermissions, MULTIPLE_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Must run before onRequestPermissionsResult handles a batch result, since it replaces
     * pendingPermissions with a fresh list. Below API 23 it stops after that reset, because
     * permissions there are granted at install time.
     */
    public static void initialize(Activity activity, String name) {
        appName = name;
        updateMessages();
        needsRuntimePermission = Build.VERSION.SDK_INT >= 23;
        pendingPermissions = new ArrayList<>();

        if (!needsRuntimePermission) {
            return;
        }

        final SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(activity);
        // The preference defaults to true, so the very first call treats every missing permission
        // as askable; after that, a permission is queued only if the platform says a rationale is
        // due, meaning it was denied before but can still be asked again.
        boolean isFirstTry = sharedPreference.getBoolean("first_time", true);

        // A permission is queued when it is not granted and either this is the first run or a
        // rationale is due. For example, on a first launch with only the camera and storage
        // missing, the list becomes [CAMERA, READ, WRITE].
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))) {
            pendingPermissions.add(PermissionType.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALENDAR))) {
            pendingPermissions.add(PermissionType.CALENDAR);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))) {
            pendingPermissions.add(PermissionType.PHONESTATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_SETTINGS))) {
            pendingPermissions.add(PermissionType.WRITESETTINGS);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO))) {
            pendingPermissions.add(PermissionType.AUDIO);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))) {
            pendingPermissions.add(PermissionType.CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED && (isFirstTry || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_SMS))) {
            pendingPermissions.add(PermissionType.SMS);
        }
        // Storage counts as missing if either read or write is missing. It is queued as READ and
        // WRITE entries.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                && (isFirstTry
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale
                (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            // Both entries are always added together, so the batch request and the index mapping
            // in the result handler see one entry for each storage permission.
            pendingPermissions.add(PermissionType.READ);
            pendingPermissions.add(PermissionType.WRITE);
        }

        // Nothing is requested when every permission is granted or none is askable.
        if(pendingPermissions.size() > 0) {
            requestPermissions(activity, pendingPermissions);
        }

        // The flag is cleared only after the first pass has queued its requests, whether or not
        // the user grants them.
        if (isFirstTry) {
            sharedPreference.edit().putBoolean("first_time", false).apply();
        }
    }

    /**
     * Rebuilds the prompt texts from the current appName; the texts differ slightly in wording
     * from the field initializers.
     */
    private static void updateMessages() {
        storageMessage = "To use this feature, please allow " + appName + " to Access storage";
        cameraMessage = "To use this feature please allow " + appName + " to use your camera";
        calendarMessage = "To use this feature please allow " + appName + " to use your calendar";
        phoneStateMessage = "To use this feature please allow " + appName + " to use your phone state";
        phoneSettingsMessage = "To use this feature please allow " + appName + " to use your phone settings";
        microphoneMessage = "To use this feature please allow " + appName + " to use your phone micro phone";
        contactsMessage = "To use this feature please allow " + appName + " to use your phone contacts";
        smsMessage = "To use this feature please allow " + appName + " to read your messages";
    }

    /**
     * True only when runtime permissions apply and either storage permission is missing, so both
     * read and write must be granted for a false result.
     */
    public static boolean needsStoragePermission(Activity activity) {
        return needsRuntimePermission && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sets needsRuntimePermission itself, so it works even without initialize. When access is
     * already granted the callback runs synchronously; otherwise the callback is not kept, and the
     * grant is reported later through PermissionCallback.onStorageGranted. Type 0 in
     * showPermissionDialog requests WRITE_EXTERNAL_STORAGE.
     */
    public static void checkStoragePermission(Activity activity, GrantedAction callback) {

        needsRuntimePermission = Build.VERSION.SDK_INT >= 23;
        if (needsRuntimePermission && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            pendingFeature = 0;
            showPermissionDialog(activity, 0, storageMessage);
        } else {
            callback.onGranted();
        }
    }

    /**
     * Returns true when it handled one of the two request codes. An empty grantResults array,
     * which the platform sends when a request is interrupted, returns false. The batch branch
     * reads pendingPermissions by index, so it depends on the list from the latest initialize
     * call.
     */
    public static boolean onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        if (grantResults.length == 0) {
            return false;
        } else if (requestCode == MULTIPLE_PERMISSIONS_REQUEST_CODE) {
            ArrayList<PermissionType> grantedPermissions = new ArrayList<>();
            // Collects only granted entries. For example, with the list [CAMERA, READ, WRITE] and
            // results [granted, denied, granted], the callback receives [CAMERA, WRITE]; if
            // nothing is granted it receives an empty list.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                PermissionType permissionType = pendingPermissions.get(i);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissionType);
                }
            }
            callback.onPermissionsGranted(grantedPermissions);
            return true;
        } else if (requestCode == INITIAL_PERMISSION_REQUEST_CODE) {
            // A single request carries one permission, so only the first result is examined.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Codes 0 and 1 both mean storage, whether write or read was asked for, and both
                // go to onStorageGranted.
                if (pendingFeature == 1 || pendingFeature == 0) {
                    callback.onStorageGranted();
                } else if(pendingFeature == 2){
                    callback.onCameraGranted();
                } else if(pendingFeature == 3){
                    callback.onCalendarGranted();
                } else if(pendingFeature == 4){
                    callback.onPhoneStateGranted();
                } else if(pendingFeature == 5){
                    callback.onPhoneSettingsGranted();
                } else if(pendingFeature == 6){
                    callback.onMicrophoneGranted();
                } else if(pendingFeature == 7){
                    callback.onContactsGranted();
                } else if(pendingFeature == 8){
                    callback.onSmsGranted();
                } 
                
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A rationale being due after a denial means the user refused but can be asked
                // again, so a toast is enough. Otherwise the user chose not to be asked again, and
                // the branch below offers the settings screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (activity, permissions[0])) {
                    // user rejected the permission
                    String denyText = null;
                    switch (pendingFeature) {
                        case 0:
                            denyText = "Sorry..please allow storage permission in app settings";
                            break;
                        case 1:
                            denyText = "Sorry..please allow storage permission in app settings";
                            break;
                        case 2:
                            denyText = "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings";
                            break;
                        case 3:
                            denyText = "Sorry.. Calendar can not be Accessed, please allow Calendar permission in app settings";
                            break;
                        case 4:
                            denyText = "Sorry.. Phone state can not be Accessed, please allow Phone State permission in app settings";
                            break;
                        case 5:
                            denyText = "Sorry.. Phone settings can not be Accessed, please allow Phone Settings permission in app settings";
                            break;
                        case 6:
                            denyText = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
                            break;
                        case 7:
                            denyText = "Sorry.. Phone Contacts can not be Accessed, please allow Phone Contacts permission in app settings";
                            break;
                        case 8:
                            denyText = "Sorry.. SMS can not be read, please allow SMS permission in app settings";
                            break;
                    }

                    // denyText stays null for a pendingFeature outside 0 to 8, and then no toast
                    // is shown.
                    if (denyText != null) {
                        Toast.makeText(activity, denyText, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Each case shows a dialog whose OK button opens the app settings, where the
                    // permission can still be granted; a code outside 0 to 8 shows nothing.
                    switch (pendingFeature) {
                        case 0:
                            showRationaleDialog(activity, "You need to allow Access to Storage to use this feature");
                            break;
                        case 1:
                            showRationaleDialog(activity, "You need to allow Access to Storage to use this feature in this App");
                            break;
                        case 2:
                            showRationaleDialog(activity, "You need to allow Access to Camera to use this feature ");
                            break;
                        case 3:
                            showRationaleDialog(activity, "You need to allow Access to Calendar to use this feature ");
                            break;
                        case 4:
                            showRationaleDialog(activity, "You need to allow Access to Phone State to use this feature ");
                            break;
                        case 5:
                            showRationaleDialog(activity, "You need to allow Access to Phone Settings to use this feature ");
                            break;
                        case 6:
                            showRationaleDialog(activity, "You need to allow Access to Phone Micro Phone to use this feature ");
                            break;
                        case 7:
                            showRationaleDialog(activity, "You need to allow Access to your phone contacts to use this feature ");
                            break;
                        case 8:
                            showRationaleDialog(activity, "You need to allow Access to read your messages to use this feature ");
                            break;
                    }

                }
            }
            return true;
        }
        return false;
    }

    /**
     * Run by checkStoragePermission only when storage access is already in place at the time of
     * the call.
     */
    public interface GrantedAction {
        void onGranted();
    }

    /**
     * onPermissionsGranted receives the batch outcome, and the other methods are single-feature
     * grants chosen by pendingFeature.
     */
    public interface PermissionCallback {
        void onStorageGranted();
        void onPermissionsGranted(ArrayList<PermissionType> permissionTypes);
        void onCameraGranted();
        void onCalendarGranted();
        void onPhoneStateGranted();
        void onPhoneSettingsGranted();
        void onMicrophoneGranted();
        void onContactsGranted();
        void onSmsGranted();
    }

}
