/*
 * Stand-in for the Qx channel SDK's signed-in user: the fields that the app reads.
 */
package com.qxyx.common.model;

public class QxUser {
    public String guid;
    public String userId;
    public String timestamp;
    public String new_sign;
    public String cp_ext;

    @Override
    public String toString() {
        return "QxUser{guid=" + guid + ", userId=" + userId + ", timestamp=" + timestamp + "}";
    }
}
