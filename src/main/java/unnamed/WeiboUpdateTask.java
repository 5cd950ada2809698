/*
 * Runs one share request for a chosen platform. run picks a request mode from the message, the
 * suffix and whether a picture can be loaded, then calls the matching method of the platform
 * client. It hands the raw response to a ResponseParseThread and turns the resulting status into a
 * localized message for the TaskCallback. The fluent setters must be called before run, and
 * setActionType is required, because its default of -1 makes run return at once without reporting.
 * ResponseParseThread reads the package-private fields on its own thread and also writes netCache
 * back here.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class WeiboUpdateTask implements Runnable {
    /**
     * Passed through unchanged to VideoApi.addPost by ResponseParseThread.
     */
    String extra;
    /**
     * Supplies the id, name and number sent with the follow-up post; when null, the follow-up is
     * skipped.
     */
    ChannelInfo handler;
    /**
     * Picture content filled by prepareBitmap and sent only in mode 3.
     */
    private byte[] imageBytes;
    /**
     * Once prepareBitmap has run, this is a bare file name rather than a full path, or null when
     * no picture file was found.
     */
    private String imageName;
    /**
     * Set by ResponseParseThread from PlayerEnvironment, not by this class.
     */
    NetworkManager netCache;
    /**
     * Selects the client and the branch of the status switch in run; values 1 to 5 have messages,
     * while ResponseParseThread parses only 1 and 2.
     */
    int platform;
    /**
     * When null or empty, run reports status 201 without making any request. In mode 3 with a
     * suffix the field itself is extended, so ResponseParseThread sends the combined text.
     */
    String message = null;
    /**
     * Only a request for a picture; prepareBitmap may still find none.
     */
    boolean hasBitmap = false;
    private TaskCallback listener = null;
    /**
     * Used for the files directory, openFileInput and clearing stored accounts.
     */
    private Context context = null;
    /**
     * -1 means unset, and run then returns without a callback. The values 0, 1 and 3 pick
     * different messages, and 3 also switches to the bundled picture.
     */
    private int actionType = -1;

    /**
     * An empty value, like null, means the message is sent without a suffix.
     */
    private String suffix = "";
    /**
     * Sent as the group id of the follow-up post.
     */
    String groupId = "0";

    /**
     * Context and platform are the only required values; every other field keeps its default until
     * a setter changes it.
     */
    public WeiboUpdateTask(Context context, int platform) {
        this.context = context;
        this.platform = platform;
    }

    public final WeiboUpdateTask setMessage(String message) {
        this.message = message;
        return this;
    }

    public final WeiboUpdateTask setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public final WeiboUpdateTask setHandler(ChannelInfo handler) {
        this.handler = handler;
        return this;
    }

    public final WeiboUpdateTask setHasBitmap(boolean hasBitmap) {
        this.hasBitmap = hasBitmap;
        return this;
    }

    public final WeiboUpdateTask setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public final WeiboUpdateTask setListener(TaskCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null group id leaves the current value, "0" by default, in place. A null suffix is stored
     * as it is and treated like an empty one in run.
     */
    public final WeiboUpdateTask setSuffixAndGroupId(String suffix, String grounId) {
        this.suffix = suffix;
        if (grounId != null)
            this.groupId = grounId;
        return this;
    }

    /**
     * Performs the request synchronously on the calling thread and calls the listener, if one is
     * set, once on that same thread; the follow-up post runs later on its own thread.
     */
    @Override
    public void run() {
        String response;

        // Without an action type no message could be chosen, so the task does nothing and reports
        // nothing.
        if (this.actionType == -1) {
            return;
        }

        // 201 is the generic failure status used throughout; 200 only means the client call
        // returned.
        int status = 201;

        if (!TextUtils.isEmpty(this.message)) {
            // status first holds the request mode: 1 text, 2 text with suffix, 3 text with picture
            if (this.suffix == null || this.suffix.length() <= 0) {
                // With no suffix, a loaded picture gives mode 3; otherwise the message is sent as
                // plain text.
                if (prepareBitmap()) {
                    status = 3;
                } else {
                    status = 1;
                }
            } else {
                // Only platforms 1 and 4 fold the suffix into the text of a picture post; any
                // other platform, or any platform without a picture, passes the suffix separately
                // to postStatusEncoded. Example: platform 2 with a suffix and a picture takes mode
                // 2, and because prepareBitmap runs first, the picture is loaded but not sent.
                if (!prepareBitmap() || (this.platform != 1 && this.platform != 4)) {
                    status = 2;
                } else {
                    status = 3;
                    // Appended to the field rather than a local, so the later ResponseParseThread
                    // sees the combined text.
                    this.message += this.suffix;
                }
            }
            try {
                // For platform 4 the token's expiry time is checked before any request is made. An
                // expired token clears the stored platform-4 account and raises an error instead
                // of posting; its body carries code 999, the value the platform-4 block below
                // handles separately.
                if (this.platform == 4
                        && ((FacebookToken) ClientManager.getInstance().getClient(
                        this.platform).token).expiresAt < System
                        .currentTimeMillis()) {
                    SocialLoginManager.getInstance().clearAccount(
                            this.context, 4);
                    throw new CodeErrorException(
                            "{\"error\":{\"message\":\"(#999) Expired access_token\",\"type\":\"OAuthException\",\"code\":999}}");
                }
                // The mode is always 1, 2 or 3 here, so exactly one client call is made.
                response = null;
                switch (status) {
                    case 1:
                        response = ClientManager.getInstance().getClient(this.platform).postStatus(this.message);
                        break;
                    case 2:
                        response = ClientManager.getInstance().getClient(this.platform).postStatusEncoded(this.message, this.suffix);
                        break;
                    case 3:
                        response = ClientManager.getInstance().getClient(this.platform).postStatusWithMedia(this.message, this.imageBytes, this.imageName);
                        break;
                }
                // Parsing and the follow-up post run on a new thread, so the status set next
                // reflects only that the client call returned, not that the follow-up succeeded.
                new ResponseParseThread(this, response).start();
                status = 200;
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
                status = 201;
            } catch (IOException e2) {
                e2.printStackTrace();
                status = 201;
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
                status = 201;
            } catch (ApiException e4) {
                e4.printStackTrace();
                // A service error code, such as 21319 for platform 1, selects a specific case
                // below, and unlisted codes go to default.
                status = e4.getCode();
            }
        } else {
            status = 201;
        }
        // This local shadows the field: it holds the text for the callback, not the posted text.
        String message = null;
        // Without a listener the status is computed but dropped.
        if (this.listener != null) {
            TaskCallback listener = this.listener;
            int platformId = this.platform;
            // Each platform block formats one of resources 57 to 64 with its own argument
            // resource: 31, 65, 66, 80 and 86 for platforms 1 to 5. Success uses 57, 58 or 59 and
            // failure 60, 61 or 62 for action types 0, 1 and 3. Any other action type, or a
            // platform outside 1 to 5, leaves message null, but the listener is still called.
            switch (this.platform) {
                case 1:
                    // Example: platform 1, action type 1 and status 200 give resource 58 formatted
                    // with resource 31. The same action with an ApiException code of 21319 gives
                    // resource 64 and clears the platform-1 account.
                    switch (status) {
                        case 200:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(57), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(58), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(59), new Object[]{StringResources.getString(31)});
                                break;
                            }
                            break;
                        case 201:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(31)});
                                break;
                            }
                            break;
                        // This code reports a null message whatever the action type.
                        case 20012:
                            if (this.actionType == 0) {
                                break;
                            } else if (this.actionType == 1) {
                                break;
                            }
                            break;
                        // These four codes share resource 63 regardless of action type.
                        case 20016:
                        case 20017:
                        case 20019:
                        case 20111:
                            message = String.format(StringResources.getString(63), new Object[]{StringResources.getString(31)});
                            break;
                        // These codes, and 21319 below, report resource 64 and clear the stored
                        // platform-1 account.
                        case 21315:
                        case 21316:
                        case 21317:
                        case 21325:
                        case 21327:
                        case 21332:
                            message = String.format(StringResources.getString(64), new Object[]{StringResources.getString(31)});
                            SocialLoginManager.getInstance().clearAccount(this.context, 1);
                            break;
                        case 21319:
                            message = String.format(StringResources.getString(64), new Object[]{StringResources.getString(31)});
                            SocialLoginManager.getInstance().clearAccount(this.context, 1);
                            break;
                        // Unlisted codes are reported the same way as 201.
                        default:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(31)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(31)});
                                break;
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (status) {
                        // Code 8 reports a null message whatever the action type.
                        case 8:
                            if (this.actionType == 0) {
                                break;
                            } else if (this.actionType == 1) {
                                break;
                            }
                            break;
                        // 13 takes resource 63, like the grouped platform-1 codes.
                        case 13:
                            message = String.format(StringResources.getString(63), new Object[]{StringResources.getString(65)});
                            break;
                        case 200:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(57), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(58), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(59), new Object[]{StringResources.getString(65)});
                                break;
                            }
                            break;
                        case 201:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(65)});
                                break;
                            }
                            break;
                        default:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(65)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(65)});
                                break;
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (status) {
                        case 200:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(57), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(58), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(59), new Object[]{StringResources.getString(66)});
                                break;
                            }
                            break;
                        case 201:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(66)});
                                break;
                            }
                            break;
                        // These two codes clear the stored platform-3 account, as the platform-1
                        // group does for platform 1.
                        case 2001:
                        case 2002:
                            message = String.format(StringResources.getString(64), new Object[]{StringResources.getString(66)});
                            SocialLoginManager.getInstance().clearAccount(this.context, 3);
                            break;
                        case 10400:
                            message = String.format(StringResources.getString(63), new Object[]{StringResources.getString(66)});
                            break;
                        // 10401 and 10512 report a null message.
                        case 10401:
                            if (this.actionType == 0) {
                                break;
                            } else if (this.actionType == 1) {
                                break;
                            }
                            break;
                        case 10512:
                            break;
                        default:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(66)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(66)});
                                break;
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (status) {
                        case 200:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(57), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(58), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(59), new Object[]{StringResources.getString(80)});
                                break;
                            }
                            break;
                        case 201:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(80)});
                                break;
                            }
                            break;
                        // If this code came from the expired-token check above, the account was
                        // already cleared there, so this case only sets the message.
                        case 999:
                            message = String.format(StringResources.getString(64), new Object[]{StringResources.getString(80)});
                            break;
                        default:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(80)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(80)});
                                break;
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (status) {
                        // 187 takes resource 63.
                        case 187:
                            message = String.format(StringResources.getString(63), new Object[]{StringResources.getString(86)});
                            break;
                        case 200:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(57), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(58), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(59), new Object[]{StringResources.getString(86)});
                                break;
                            }
                            break;
                        case 201:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(86)});
                                break;
                            }
                            break;
                        default:
                            if (this.actionType == 0) {
                                message = String.format(StringResources.getString(60), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 1) {
                                message = String.format(StringResources.getString(61), new Object[]{StringResources.getString(86)});
                                break;
                            } else if (this.actionType == 3) {
                                message = String.format(StringResources.getString(62), new Object[]{StringResources.getString(86)});
                                break;
                            }
                            break;
                    }
                    break;
            }
            // Called once whenever a listener is set, even when message is null.
            listener.onResult(platformId, status, message);
        }
    }

    // Loads the picture to share into imageBytes/imageName; returns whether one is available.
    private boolean prepareBitmap() {
        // Returns true only after imageBytes has been filled; on a read failure the previous
        // imageBytes is kept and false is returned.
        Log.e("WeiboUpdateTask", "isHasBitmap start mHasBitmap=" + this.hasBitmap);
        // A picture is loaded only when setHasBitmap(true) was called.
        if (!this.hasBitmap) {
            return false;
        }
        // Action type 3 always uses the picture bundled on the class path, whatever the platform,
        // and never looks in the files directory.
        if (this.actionType == 3) {
            // bundled recommendation picture
            InputStream input = null;
            ByteArrayOutputStream output = null;
            try {
                // Loaded through the class loader, so the picture must be packaged with the code
                // at this path.
                input = WeiboUpdateTask.class.getClassLoader()
                        .getResourceAsStream("galmevel/resource/drawable/galmevel_recommend_galmevel.jpg");
                // Copies in 1 KB chunks until read returns -1, while the output stream grows as
                // needed.
                byte[] buffer = new byte[1024];
                output = new ByteArrayOutputStream();
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                this.imageBytes = output.toByteArray();
                // A bare name, matching the files-directory pictures below.
                this.imageName = "galmevel_recommend_galmevel.jpg";
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String fileName;
        // Platforms 1 and 2 each have their own saved picture; other platforms have no file name
        // of their own.
        if (this.platform == 1) {
            fileName = "SignPic.png";
        } else if (this.platform == 2) {
            fileName = "SignPic_QQ.png";
        } else {
            fileName = null;
        }
        // The full path is used only to test whether the file exists. imageName is then reset to a
        // bare name because openFileInput takes a name inside the app's files directory, not a
        // path.
        this.imageName = this.context.getFilesDir().getAbsolutePath() + "/" + fileName;
        if (!new File(this.imageName).exists()) {
            // fall back to the home screen shot
            this.imageName = this.context.getFilesDir().getAbsolutePath() + "/HomeScreenshot.jpg";
            if (!new File(this.imageName).exists()) {
                // When neither picture exists, imageName becomes null and the method returns false
                // without touching imageBytes.
                this.imageName = null;
            } else {
                this.imageName = "HomeScreenshot.jpg";
            }
        } else {
            this.imageName = fileName;
        }
        if (this.imageName != null) {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            try {
                // Opens the file relative to the same files directory checked above.
                input = this.context.openFileInput(this.imageName);
                byte[] buffer = new byte[1024];
                output = new ByteArrayOutputStream();
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                this.imageBytes = output.toByteArray();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no picture file was found.
        return false;
    }
}
