// Stand-in for the Rong IM SDK class io.rong.callkit.RongCallKit: audio/video calls are a device and cloud
// matter, so the stand-in places no call and does not ask the app's group member provider.
package io.rong.callkit;

import java.util.ArrayList;

public class RongCallKit {

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> members);
    }

    public interface GroupMembersProvider {
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
    }
}
