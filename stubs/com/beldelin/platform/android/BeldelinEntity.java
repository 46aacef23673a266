// Stand-in for the Beldelin platform SDK: the signed-in account.
package com.beldelin.platform.android;

public class BeldelinEntity {
    private final String klsso;
    private final String klperson;
    private final String uname;
    private final String userId;
    private final boolean isNewUser;

    BeldelinEntity(String uuid, boolean isNewUser) {
        this.klsso = "sso-" + uuid;
        this.klperson = "person-" + uuid;
        this.uname = "guest_" + uuid.substring(0, 8);
        this.userId = Long.toString(Math.abs(uuid.hashCode()));
        this.isNewUser = isNewUser;
    }

    public String getKLSSO() {
        return klsso;
    }

    public String getKLPERSON() {
        return klperson;
    }

    public String getUname() {
        return uname;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }
}
