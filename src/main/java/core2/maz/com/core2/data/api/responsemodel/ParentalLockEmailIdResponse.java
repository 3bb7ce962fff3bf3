/*
 * Nests the user's email, member id and provider under app_user, with a second member id inside a
 * consumer object; getters return the stored values, and any level may be null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The signed-in user's account as the parental lock reset needs it.
 */
public class ParentalLockEmailIdResponse {
    public static class AppUser {
        private String email;
        private String member_id;
        private String adobe_mvpd;
        private Consumer consumer;
        public String getEmail() {
            return email;
        }
        public String getMember_id() {
            return member_id;
        }
        public String getAdobe_mvpd() {
            return adobe_mvpd;
        }
        public Consumer getConsumer() {
            return consumer;
        }
    }
    /**
     * Carries only a member id, separate from AppUser's own member_id.
     */
    public static class Consumer {
        private String member_id;
        public String getMember_id() {
            return member_id;
        }
    }

    private AppUser app_user;

    public AppUser getApp_user() {
        return app_user;
    }
}
