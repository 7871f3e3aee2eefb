/*
 * Decides whether the logged-in user may use a widget, first by the user's freezing status and
 * then by matching the user's dst type code against the widget's comma-separated dst code list.
 * Freezing status "1" or "2" admits only the widget with identifier "PreferCustomerApply", and "3"
 * admits only "E-Card". These status checks run before any code matching, so a user with one of
 * those statuses is never admitted through a matching dst code.
 */
package com.bravimex.hub.shellapp.manager.widget.interceptor;

import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class DstCodePermissionCheckInterceptor extends BaseComponent implements InterceptorProtocol {

    @Override
    public boolean intercept(Widget widget) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        String dstCode = widget.getDstTypeCode();
        // A missing user is read as status "", so it skips the status checks and reaches the dst
        // code test instead of throwing.
        String freezingStatus = user == null ? "" : user.getFreezingStatus();
        if("2".equals(freezingStatus) || "1".equals(freezingStatus)){
            if("PreferCustomerApply".equals(widget.getIdentifier())){
                return true;
            }else{
                return false;
            }
        }else if("3".equals(freezingStatus)){
            if("E-Card".equals(widget.getIdentifier())){
                return true;
            }else{
                return false;
            }
        }else if (dstCode == null || dstCode.equals("")) {
            return true;
        }else{
            String userGroupName = "";

            if(user != null){
                userGroupName = user.getDstTypeCode();
            }
            // A user with a null or empty dst code is refused any widget that lists codes.
            if (userGroupName == null || userGroupName.equals("")) {
                return false;
            }else{
                // Matching is exact and case-sensitive per entry: for widget codes "A,B", user "B"
                // passes, but for "A, B" the entry is " B" and user "B" fails.
                String[] dstCodes = dstCode.split(",");
                for(String code : dstCodes){
                    if(userGroupName.equals(code)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public String getName() {
        return "dst_code_permission";
    }

}
