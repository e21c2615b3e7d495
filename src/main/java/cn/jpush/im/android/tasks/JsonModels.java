package cn.jpush.im.android.tasks;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/** The JSON bodies of the chat service's events, as gson reads them (field name = JSON key). */
public final class JsonModels {

    /** Someone read messages of a conversation (type 3 single, 4 group). */
    public static class ReadReceiptEntity {
        public long target;
        public int type;
        /**
         * Starts empty, so getMsgIds and addToMsgIdList work even when the JSON has no msgIds key.
         */
        private List<Long> msgIds = new ArrayList<>();

        public List<Long> getMsgIds() {
            return msgIds;
        }

        public void setMsgIds(List<Long> msgIds) {
            // The list is copied, so later changes to the list passed in do not show here. A null
            // list throws.
            this.msgIds = new ArrayList<>(msgIds);
        }

        public void addToMsgIdList(List<Long> ids) {
            msgIds.addAll(ids);
        }

        @Override
        public String toString() {
            // Example: type 4, target 100, ids [7, 8] give "4:100[7, 8]".
            return type + ":" + target + msgIds;
        }
    }

    /** The unread count of a conversation was changed on another device at mTime. */
    public static class ReadCntUpdateEntity {
        public long target;
        public int type;
        public long mTime;

        @Override
        public String toString() {
            // Example: type 3, target 200, mTime 1500 give "3:200@1500".
            return type + ":" + target + "@" + mTime;
        }
    }

    /** A friend's note name and note text. */
    public static class ContactInfoEntity {
        @Expose
        public String memo_name;
        @Expose
        public String memo_others;
    }

    public static class NewOwnerDescription {
        /**
         * Declared as Number, so any numeric JSON value is accepted. Convert it with longValue or
         * intValue before use.
         */
        public Number new_owner;
    }

    public static class NicknameDescription {
        public String nickname;
    }

    /** What changed in a group. */
    public static class UpdateEntity {
        public int type;
        public String result;

        /**
         * The constant names are the text forms; the int values are what UpdateEntity.type holds.
         */
        public enum Type {
            group_type_changed(1), group_max_member_count_changed(2);

            private final int value;

            Type(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            /**
             * Returns null for a value with no constant (for example 3), so callers must check
             * before use.
             */
            public static Type getTypeFromValue(int value) {
                for (Type t : values()) {
                    if (t.value == value) {
                        return t;
                    }
                }
                return null;
            }
        }
    }
}
