/**
 * Supplies new GroupLogInfo entries, each starting as Group, FbPos, Joint, index 1.
 */
class GroupLogInfoFactory extends LogInfoFactory {
    public LogInfoBase createLogInfo() {
        return new GroupLogInfo();
    }
}
