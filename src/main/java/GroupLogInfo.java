/**
 * Describes one logged group signal by property, frame (Joint or World) and a 1-based index, and
 * translates between three naming schemes held in parallel static arrays: applet names, short
 * request names and log-header names. matchesRequestProperty splits a header such as
 * joint0.feedbackPosition at the first dot and maps each part through the lookup methods. It then
 * compares the results with this entry's own property, frame and index. clone copies the base
 * members and then the frame and index.
 */
public class GroupLogInfo extends LogInfoBase {
    public String frame_;
    public int idx_;


    public GroupLogInfo()
    {
        // by default, Group
        name_ = groupNames_[0];
        prop_ = appletPropNames_[0];
        frame_= appletFrameNames_[0];
        // Indices here are 1-based while request names and log headers count from 0, hence the -1
        // and +1 conversions below.
        idx_  = 1;
    }


    public String getRequestPropName(String appletPropName) {
        for(int j = 0; j < appletPropNames_.length; j++) {
            if (appletPropName.equals(appletPropNames_[j])) {
                // Only the Joint frame maps to j; any other frame string gets w.
                String s = (frame_.equals(appletFrameNames_[0]))? requestFrameNames_[0]: requestFrameNames_[1];
                // For FbPos, Joint and index 1 this yields fp + j + 0, i.e. fpj0; an unknown
                // property falls through to null.
                return requestPropNames_[j] + s + (idx_ - 1);
            }
        }
        return null;
    }

    public String getAppletPropName(String head) {
        for(int j = 0; j < logHeaderPropNames_.length; j++) {
            if (head.equals(logHeaderPropNames_[j])) {
                return appletPropNames_[j];
            }
        }
        return null;
    }

    public String getAppletFrameName(String head) {
        for(int j = 0; j < logHeaderFrameNames_.length; j++) {
            if (head.startsWith(logHeaderFrameNames_[j])) {
                return appletFrameNames_[j];
            }
        }
        return null;
    }

    public int getIndex(String head) {
        try {
            // The length of the joint prefix is used for every head; world has the same five
            // letters, so world3 gives 3 + 1 = 4, while non-numeric or too-short heads give -1.
            return (Integer.parseInt(head.substring(logHeaderFrameNames_[0].length(), head.length())) + 1);
        } catch(NumberFormatException nx) {
            return -1;
        } catch(StringIndexOutOfBoundsException sx) {
            // a head shorter than the frame prefix
            return -1;
        }
    }


    public boolean matchesRequestProperty(String fullHead) {
        int firstDotIdx = fullHead.indexOf('.');
        if (firstDotIdx == -1)
            return false;

        String head     //e.g. "joint0"
            = fullHead.substring(0, firstDotIdx);
        String propName //e.g. "feedbackPosition" -> "FbPos"
            = getAppletPropName(fullHead.substring(firstDotIdx + 1,
                                                   fullHead.length()));
        String frameName
            = getAppletFrameName(head);

        // A header matches only when index, property and frame all agree; a failed lookup leaves
        // null and fails the match.
        return (getIndex(head) == idx_
               && propName != null && propName.equals(prop_)
               && frameName != null && frameName.equals(frame_));
    }


    public Object clone() {
        GroupLogInfo copy = new GroupLogInfo();
        duplicateBaseMembers(copy);
        copy.frame_ = frame_;
        copy.idx_   = idx_;
        return copy;
    }


    //
    // CLASS data
    //
    static String[] groupNames_         = { "Group" };
    /**
     * Parallel arrays: position j in the applet, request and log-header property names denotes the
     * same signal, as do positions in the three frame arrays.
     */
    static String[] appletPropNames_    = { "FbPos",          "FbVel",       "FbTrq",       "CmdPos",         "CmdVel",         "CmdAccel",         "CmdTrq" };
    static String[] requestPropNames_   = { "fp",             "fv",          "ft",          "cp",             "cv",             "ca",               "ct" };
    static String[] logHeaderPropNames_ = { "feedbackPosition", "feedbackVelocity", "feedbackTorque", "commandPosition", "commandVelocity", "commandAcceleration", "commandTorque" };
    static String[] appletFrameNames_   = { "Joint",     "World" };
    static String[] requestFrameNames_  = { "j",     "w" };
    static String[] logHeaderFrameNames_= { "joint", "world" };
    static String[] appletIndexNames_   = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" };
}
