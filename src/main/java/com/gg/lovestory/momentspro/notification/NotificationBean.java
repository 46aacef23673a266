/*
 * Gson target for the first object of a push's "custom_params" array, with nested beans for the
 * notification's arguments and styles. MessagingService reads the scheduling fields from it, fills
 * in notifyArg, and serializes notifyArg back to JSON for NotificationUtil. Missing JSON keys
 * leave int fields at 0, booleans false and objects null. MessagingService relies on these
 * defaults: isForce 0 means show only in the background, and hideParam 0 means use the message's
 * msgId.
 */
package com.gg.lovestory.momentspro.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationBean implements Serializable {

    /**
     * moments_action : ls://immomentspro/intopage?url=aa&img=bb&video=cc&title=dd&desc=ee&isshardetail=1&storytype=2&storyid=22&momentstextid=dd&conid=ee&custommsg=ffs
     * disturb : 10:22-15:08
     * isForce : 1
     * hideParam : 110
     * notifyArg : {"notificationId":110,"title":"推送title","content":"推送内容，没有就默认用别名","ongoing":false,"subText":"右下角内容","fullScreen":false,"bigPictureStyle":{"bigContentTitle":"固定图+标题（展开）","summaryText":"摘要"},"bigTextStyle":{"bigContentTitle":"固定标题+内容（展开）","summaryText":"摘要","bigText":"收件箱模式 展开内容部分"},"inBoxStyle":{"summaryText":"摘要","bigContentTitle":"固定标题+内容（展开明文）","lines":["第一行","123"]},"customStyle":{"iconMargin":0}}
     */

    @SerializedName("moments_action")
    private String momentsAction;
    /**
     * Time of day "HH:mm:ss" combined with today's date to set when the notification appears; null
     * or empty means now.
     */
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * Quiet window "HH:mm-HH:mm", split at the first "-". An end earlier than the start is taken
     * as the next day.
     */
    @SerializedName("disturb")
    private String disturb;
    /**
     * 1 shows the notification even while the main activity is in the foreground; any other value
     * shows it only when it is not.
     */
    @SerializedName("isForce")
    private int isForce;
    /**
     * When nonzero, it replaces notifyArg's notificationId; 0 keeps the msgId from the arrival
     * data.
     */
    @SerializedName("hideParam")
    private int hideParam;
    /**
     * MessagingService dereferences this without a null check and serializes it as the
     * notification argument.
     */
    @SerializedName("notifyArg")
    private NotifyArgBean notifyArg;

    public String getMomentsAction() {
        return momentsAction;
    }

    public void setMomentsAction(String momentsAction) {
        this.momentsAction = momentsAction;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    /**
     * Returns int, not boolean; callers compare it with 1.
     */
    public int isIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getHideParam() {
        return hideParam;
    }

    public void setHideParam(int hideParam) {
        this.hideParam = hideParam;
    }

    public NotifyArgBean getNotifyArg() {
        return notifyArg;
    }

    public void setNotifyArg(NotifyArgBean notifyArg) {
        this.notifyArg = notifyArg;
    }

    /**
     * Carries what the notification is built from. MessagingService overwrites notificationId and
     * may fill content before turning it back into JSON.
     */
    public class NotifyArgBean implements Serializable {
        /**
         * notificationId : 110
         * title : 推送title
         * content : 推送内容，没有就默认用别名
         * ongoing : false
         * subText : 右下角内容
         * fullScreen : false
         * bigPictureStyle : {"bigContentTitle":"固定图+标题（展开）","summaryText":"摘要"}
         * bigTextStyle : {"bigContentTitle":"固定标题+内容（展开）","summaryText":"摘要","bigText":"收件箱模式 展开内容部分"}
         * inBoxStyle : {"summaryText":"摘要","bigContentTitle":"固定标题+内容（展开明文）","lines":["第一行","123"]}
         * customStyle : {"iconMargin":0}
         */

        @SerializedName("notificationId")
        private int notificationId;
        /**
         * Set from the JSON only; MessagingService neither reads nor changes it.
         */
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("ongoing")
        private boolean ongoing;
        @SerializedName("subText")
        private String subText;
        @SerializedName("fullScreen")
        private boolean fullScreen;
        /**
         * Null when the JSON has no such object, as with each style object below.
         */
        @SerializedName("bigPictureStyle")
        private BigPictureStyleBean bigPictureStyle;
        @SerializedName("bigTextStyle")
        private BigTextStyleBean bigTextStyle;
        @SerializedName("inBoxStyle")
        private InBoxStyleBean inBoxStyle;
        @SerializedName("customStyle")
        private CustomStyleBean customStyle;


        public int getNotificationId() {
            return notificationId;
        }

        /**
         * Called by MessagingService with msgId or hideParam, replacing any value from the JSON.
         */
        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        /**
         * MessagingService sets the push's "text" here when the JSON leaves content null or empty.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public boolean isOngoing() {
            return ongoing;
        }

        public void setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
        }

        public String getSubText() {
            return subText;
        }

        public void setSubText(String subText) {
            this.subText = subText;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public BigPictureStyleBean getBigPictureStyle() {
            return bigPictureStyle;
        }

        public void setBigPictureStyle(BigPictureStyleBean bigPictureStyle) {
            this.bigPictureStyle = bigPictureStyle;
        }

        public BigTextStyleBean getBigTextStyle() {
            return bigTextStyle;
        }

        public void setBigTextStyle(BigTextStyleBean bigTextStyle) {
            this.bigTextStyle = bigTextStyle;
        }

        public InBoxStyleBean getInBoxStyle() {
            return inBoxStyle;
        }

        public void setInBoxStyle(InBoxStyleBean inBoxStyle) {
            this.inBoxStyle = inBoxStyle;
        }

        public CustomStyleBean getCustomStyle() {
            return customStyle;
        }

        public void setCustomStyle(CustomStyleBean customStyle) {
            this.customStyle = customStyle;
        }

        /**
         * Expanded picture layout fields. url is mapped as well, although the sample above omits
         * it.
         */
        public class BigPictureStyleBean implements Serializable {
            /**
             * bigContentTitle : 固定图+标题（展开）
             * summaryText : 摘要
             */

            @SerializedName("bigContentTitle")
            private String bigContentTitle;
            @SerializedName("summaryText")
            private String summaryText;
            /**
             * Left null when the JSON has no "url".
             */
            @SerializedName("url")
            private String url;

            public String getBigContentTitle() {
                return bigContentTitle;
            }

            public void setBigContentTitle(String bigContentTitle) {
                this.bigContentTitle = bigContentTitle;
            }

            public String getSummaryText() {
                return summaryText;
            }

            public void setSummaryText(String summaryText) {
                this.summaryText = summaryText;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Expanded long-text layout fields; any key missing from the JSON leaves its field null.
         */
        public class BigTextStyleBean implements Serializable {
            /**
             * bigContentTitle : 固定标题+内容（展开）
             * summaryText : 摘要
             * bigText : 收件箱模式 展开内容部分
             */

            @SerializedName("bigContentTitle")
            private String bigContentTitle;
            @SerializedName("summaryText")
            private String summaryText;
            @SerializedName("bigText")
            private String bigText;

            public String getSummaryText() {
                return summaryText;
            }

            public void setSummaryText(String summaryText) {
                this.summaryText = summaryText;
            }

            public String getBigContentTitle() {
                return bigContentTitle;
            }

            public void setBigContentTitle(String bigContentTitle) {
                this.bigContentTitle = bigContentTitle;
            }

            public String getBigText() {
                return bigText;
            }

            public void setBigText(String bigText) {
                this.bigText = bigText;
            }
        }

        /**
         * Inbox layout fields with a title, a summary and a list of lines.
         */
        public class InBoxStyleBean implements Serializable {
            /**
             * summaryText : 摘要
             * bigContentTitle : 固定标题+内容（展开明文）
             * lines : ["第一行","123"]
             */

            @SerializedName("summaryText")
            private String summaryText;
            @SerializedName("bigContentTitle")
            private String bigContentTitle;
            /**
             * Gson fills a List in JSON order; null when the key is absent.
             */
            @SerializedName("lines")
            private List<String> lines;

            public String getSummaryText() {
                return summaryText;
            }

            public void setSummaryText(String summaryText) {
                this.summaryText = summaryText;
            }

            public String getBigContentTitle() {
                return bigContentTitle;
            }

            public void setBigContentTitle(String bigContentTitle) {
                this.bigContentTitle = bigContentTitle;
            }

            public List<String> getLines() {
                return lines;
            }

            public void setLines(List<String> lines) {
                this.lines = lines;
            }
        }

        /**
         * Custom layout fields: an optional url and an icon margin.
         */
        public class CustomStyleBean implements Serializable {
            /**
             * iconMargin : 0
             */

            @SerializedName("url")
            private String url;
            /**
             * 0 when the JSON gives no value.
             */
            @SerializedName("iconMargin")
            private int iconMargin;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIconMargin() {
                return iconMargin;
            }

            public void setIconMargin(int iconMargin) {
                this.iconMargin = iconMargin;
            }
        }
    }
}
