package www.glinkwin.com.glink.usrmgr;

import com.google.protobuf.ByteString;

public final class CSCommOuterClass {
    /**
     * Read-only view implemented by both Account and its Builder, so code that only reads fields
     * can accept either one.
     */
    public interface AccountOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * Text-like fields are held as ByteString, so they carry raw bytes; this interface fixes
         * no character set for them.
         */
        ByteString getAccount();

        ByteString getPwd();

        ByteString getP2PPwd();

        ByteString getUuid();

        ByteString getEmail();

        ByteString getPhone();

        /**
         * <pre>
         * owner device
         * </pre>
         */
        java.util.List<Device>
        getOwnDevList();

        /**
         * <pre>
         * owner device
         * </pre>
         */
        Device getOwnDev(int index);

        /**
         * <pre>
         * owner device
         * </pre>
         */
        int getOwnDevCount();

        /**
         * <pre>
         * shared device
         * </pre>
         */
        java.util.List<Device>
        getShareDevList();

        /**
         * <pre>
         * shared device
         * </pre>
         */
        Device getShareDev(int index);

        /**
         * <pre>
         * shared device
         * </pre>
         */
        int getShareDevCount();

        /**
         * <pre>
         * device shared to friend
         * </pre>
         */
        java.util.List<Device>
        getShareDevToList();

        /**
         * <pre>
         * device shared to friend
         * </pre>
         */
        Device getShareDevTo(int index);

        /**
         * <pre>
         * device shared to friend
         * </pre>
         */
        int getShareDevToCount();

        /**
         * friend list
         */
        java.util.List<MyFriends>
        getFriendsList();

        /**
         * friend list
         */
        MyFriends getFriends(int index);

        /**
         * friend list
         */
        int getFriendsCount();

        int getSyncId();

        ByteString getRsaPubkey();

        ByteString getRsaPrikey();
    }
    /**
     * Message type built on the protobuf lite runtime. Field changes are made through Builder,
     * which writes only into its own copy.
     */
    public static final class Account extends
            com.google.protobuf.GeneratedMessageLite<
                    Account, Account.Builder> implements
            AccountOrBuilder {
        /**
         * One empty Account is shared by every new Builder as its starting instance. It must stay
         * unchanged, which holds as long as all writes go through copyOnWrite first.
         */
        private static final Account DEFAULT_INSTANCE = new Account();

        /**
         * Holds an Account instance and forwards every read and write to it. Setters and clear
         * methods return the same builder, so calls can be chained.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Account, Builder> implements
                AccountOrBuilder {
            /**
             * Private, so builders are created only from within Account.
             */
            private Builder() {
                // The builder starts out pointing at the shared default message rather than a
                // fresh one. The first mutating call copies it, so nothing written through a
                // builder ever lands in DEFAULT_INSTANCE.
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getSyncId() {
                // Reads go straight to the current instance and skip copyOnWrite, since nothing is
                // changed and no private copy is needed.
                return instance.getSyncId();
            }
            public Builder setSyncId(int value) {
                // copyOnWrite has to run before the field write. While the builder's instance is
                // still shared, such as DEFAULT_INSTANCE or a message already handed out by build,
                // writing to it directly would change a message other code holds. Every mutating
                // method below keeps this same order: copy first, then write, then return.
                copyOnWrite();
                instance.setSyncId(value);
                return this;
            }
            public Builder clearSyncId() {
                // Clearing is a write too, so it copies first like a setter; otherwise clearing
                // would reset the field in a shared message.
                copyOnWrite();
                instance.clearSyncId();
                return this;
            }

            @Override
            public ByteString getAccount() {
                return instance.getAccount();
            }
            public Builder setAccount(ByteString value) {
                copyOnWrite();
                instance.setAccount(value);
                return this;
            }
            public Builder clearAccount() {
                copyOnWrite();
                instance.clearAccount();
                return this;
            }

            @Override
            public ByteString getPwd() {
                return instance.getPwd();
            }
            public Builder setPwd(ByteString value) {
                copyOnWrite();
                instance.setPwd(value);
                return this;
            }
            public Builder clearPwd() {
                copyOnWrite();
                instance.clearPwd();
                return this;
            }

            @Override
            public ByteString getP2PPwd() {
                return instance.getP2PPwd();
            }
            public Builder setP2PPwd(ByteString value) {
                copyOnWrite();
                instance.setP2PPwd(value);
                return this;
            }
            public Builder clearP2PPwd() {
                copyOnWrite();
                instance.clearP2PPwd();
                return this;
            }


            @Override
            public ByteString getUuid() {
                return instance.getUuid();
            }
            public Builder setUuid(ByteString value) {
                copyOnWrite();
                instance.setUuid(value);
                return this;
            }
            public Builder clearUuid() {
                copyOnWrite();
                instance.clearUuid();
                return this;
            }

            @Override
            public ByteString getEmail() {
                return instance.getEmail();
            }
            public Builder setEmail(ByteString value) {
                copyOnWrite();
                instance.setEmail(value);
                return this;
            }
            public Builder clearEmail() {
                copyOnWrite();
                instance.clearEmail();
                return this;
            }

            @Override
            public ByteString getPhone() {
                return instance.getPhone();
            }
            public Builder setPhone(ByteString value) {
                copyOnWrite();
                instance.setPhone(value);
                return this;
            }
            public Builder clearPhone() {
                copyOnWrite();
                instance.clearPhone();
                return this;
            }

            /**
             * <pre>
             * owner device
             * </pre>
             */
            @Override
            public java.util.List<Device> getOwnDevList() {
                // The list is wrapped as unmodifiable so callers cannot add or remove owner
                // devices without going through the add, set and remove methods, which copy before
                // writing.
                return java.util.Collections.unmodifiableList(
                        instance.getOwnDevList());
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            @Override
            public int getOwnDevCount() {
                return instance.getOwnDevCount();
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            @Override
            public Device getOwnDev(int index) {
                return instance.getOwnDev(index);
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder setOwnDev(
                    int index, Device value) {
                copyOnWrite();
                instance.setOwnDev(index, value);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder setOwnDev(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.setOwnDev(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder addOwnDev(Device value) {
                // Each add first ensures the builder owns its instance, so repeated adds after a
                // build do not show up in the built message.
                copyOnWrite();
                instance.addOwnDev(value);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder addOwnDev(
                    int index, Device value) {
                copyOnWrite();
                instance.addOwnDev(index, value);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder addOwnDev(
                    Device.Builder builderForValue) {
                copyOnWrite();
                instance.addOwnDev(builderForValue);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder addOwnDev(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.addOwnDev(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder addAllOwnDev(
                    Iterable<? extends Device> values) {
                // Copies before appending, so adding many devices at once never touches a message
                // that was already built.
                copyOnWrite();
                instance.addAllOwnDev(values);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder clearOwnDev() {
                // Empties the whole owner device list in the builder's own copy; messages built
                // earlier keep their lists.
                copyOnWrite();
                instance.clearOwnDev();
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder removeOwnDev(int index) {
                copyOnWrite();
                instance.removeOwnDev(index);
                return this;
            }

            /**
             * <pre>
             * shared device
             * </pre>
             */
            @Override
            public java.util.List<Device> getShareDevList() {
                // The list is wrapped as unmodifiable so shared devices change only through the
                // builder methods below, which copy before writing.
                return java.util.Collections.unmodifiableList(
                        instance.getShareDevList());
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            @Override
            public int getShareDevCount() {
                return instance.getShareDevCount();
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            @Override
            public Device getShareDev(int index) {
                return instance.getShareDev(index);
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder setShareDev(
                    int index, Device value) {
                copyOnWrite();
                instance.setShareDev(index, value);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder setShareDev(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.setShareDev(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder addShareDev(Device value) {
                copyOnWrite();
                instance.addShareDev(value);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder addShareDev(
                    int index, Device value) {
                copyOnWrite();
                instance.addShareDev(index, value);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder addShareDev(
                    Device.Builder builderForValue) {
                copyOnWrite();
                instance.addShareDev(builderForValue);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder addShareDev(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.addShareDev(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder addAllShareDev(
                    Iterable<? extends Device> values) {
                copyOnWrite();
                instance.addAllShareDev(values);
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder clearShareDev() {
                // Empties the whole shared device list in the builder's own copy; messages built
                // earlier keep their lists.
                copyOnWrite();
                instance.clearShareDev();
                return this;
            }
            /**
             * <pre>
             * shared device
             * </pre>
             */
            public Builder removeShareDev(int index) {
                copyOnWrite();
                instance.removeShareDev(index);
                return this;
            }

            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            @Override
            public java.util.List<Device> getShareDevToList() {
                // The list is wrapped as unmodifiable so devices shared to friends change only
                // through the builder methods below, which copy before writing.
                return java.util.Collections.unmodifiableList(
                        instance.getShareDevToList());
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            @Override
            public int getShareDevToCount() {
                return instance.getShareDevToCount();
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            @Override
            public Device getShareDevTo(int index) {
                return instance.getShareDevTo(index);
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder setShareDevTo(
                    int index, Device value) {
                copyOnWrite();
                instance.setShareDevTo(index, value);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder setShareDevTo(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.setShareDevTo(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder addShareDevTo(Device value) {
                copyOnWrite();
                instance.addShareDevTo(value);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder addShareDevTo(
                    int index, Device value) {
                copyOnWrite();
                instance.addShareDevTo(index, value);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder addShareDevTo(
                    Device.Builder builderForValue) {
                copyOnWrite();
                instance.addShareDevTo(builderForValue);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder addShareDevTo(
                    int index, Device.Builder builderForValue) {
                copyOnWrite();
                instance.addShareDevTo(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder addAllShareDevTo(
                    Iterable<? extends Device> values) {
                copyOnWrite();
                instance.addAllShareDevTo(values);
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder clearShareDevTo() {
                // Empties the list of devices shared to friends in the builder's own copy;
                // messages built earlier keep their lists.
                copyOnWrite();
                instance.clearShareDevTo();
                return this;
            }
            /**
             * <pre>
             * Device shared to friends
             * </pre>
             */
            public Builder removeShareDevTo(int index) {
                copyOnWrite();
                instance.removeShareDevTo(index);
                return this;
            }

            /**
             * <pre>
             * friend list
             * </pre>
             */
            @Override
            public java.util.List<MyFriends> getFriendsList() {
                // The list is wrapped as unmodifiable so the friend list changes only through the
                // builder methods below, which copy before writing.
                return java.util.Collections.unmodifiableList(
                        instance.getFriendsList());
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            @Override
            public int getFriendsCount() {
                return instance.getFriendsCount();
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            @Override
            public MyFriends getFriends(int index) {
                return instance.getFriends(index);
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder setFriends(
                    int index, MyFriends value) {
                copyOnWrite();
                instance.setFriends(index, value);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder setFriends(
                    int index, MyFriends.Builder builderForValue) {
                copyOnWrite();
                instance.setFriends(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder addFriends(MyFriends value) {
                copyOnWrite();
                instance.addFriends(value);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder addFriends(
                    int index, MyFriends value) {
                copyOnWrite();
                instance.addFriends(index, value);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder addFriends(
                    MyFriends.Builder builderForValue) {
                copyOnWrite();
                instance.addFriends(builderForValue);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder addFriends(
                    int index, MyFriends.Builder builderForValue) {
                copyOnWrite();
                instance.addFriends(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder addAllFriends(
                    Iterable<? extends MyFriends> values) {
                copyOnWrite();
                instance.addAllFriends(values);
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder clearFriends() {
                // Empties the friend list in the builder's own copy; messages built earlier keep
                // their lists.
                copyOnWrite();
                instance.clearFriends();
                return this;
            }
            /**
             * <pre>
             * friend list
             * </pre>
             */
            public Builder removeFriends(int index) {
                copyOnWrite();
                instance.removeFriends(index);
                return this;
            }

            @Override
            public ByteString getRsaPubkey() {
                return instance.getRsaPubkey();
            }
            public Builder setRsaPubkey(ByteString value) {
                copyOnWrite();
                instance.setRsaPubkey(value);
                return this;
            }
            public Builder clearRsaPubkey() {
                copyOnWrite();
                instance.clearRsaPubkey();
                return this;
            }

            @Override
            public ByteString getRsaPrikey() {
                return instance.getRsaPrikey();
            }
            public Builder setRsaPrikey(ByteString value) {
                copyOnWrite();
                instance.setRsaPrikey(value);
                return this;
            }
            public Builder clearRsaPrikey() {
                copyOnWrite();
                instance.clearRsaPrikey();
                return this;
            }
        }
    }
}
