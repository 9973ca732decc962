// Stand-in for the Rong IM SDK class io.rong.imkit.widget.provider.GroupConversationProvider: draws a group
// conversation like a private one, titled with the group's name (group info cache / GroupInfoProvider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imlib.model.Group;

@ConversationProviderTag(conversationType = "group")
public class GroupConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String groupId) {
        Group group = RongIM.getInstance().getGroupInfo(groupId);
        return group != null && group.getName() != null ? group.getName() : groupId;
    }
}
