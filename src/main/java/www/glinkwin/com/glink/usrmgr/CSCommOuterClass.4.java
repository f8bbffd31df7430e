package www.glinkwin.com.glink.usrmgr;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class CSCommOuterClass {

    public interface AccountOrBuilder extends MessageLiteOrBuilder {
        ByteString getAccount();

        ByteString getPwd();

        ByteString getP2PPwd();

        ByteString getUuid();

        ByteString getEmail();

        ByteString getPhone();

        List<Device> getOwnDevList();

        Device getOwnDev(int index);

        int getOwnDevCount();

        List<Device> getShareDevList();

        Device getShareDev(int index);

        int getShareDevCount();

        List<Device> getShareDevToList();

        Device getShareDevTo(int index);

        int getShareDevToCount();

        List<MyFriends> getFriendsList();

        MyFriends getFriends(int index);

        int getFriendsCount();

        ByteString getRsaPubkey();

        ByteString getRsaPrikey();

        int getSyncId();
    }

    /**
     * Read-only view of the five bytes fields of MyFriends.
     */
    public interface MyFriendsOrBuilder extends MessageLiteOrBuilder {
        ByteString getMaster();

        ByteString getRsaPubkey();

        ByteString getGuest();

        ByteString getComment();

        ByteString getAccept();
    }

    /**
     * Wire message with 13 fields. Fields 1 to 7, 12 and 13 are scalar or bytes fields, and fields
     * 8 to 11 are repeated sub-messages.
     */
    public static final class Account extends GeneratedMessageLite<Account, Account.Builder> implements AccountOrBuilder {
        private static volatile Parser<Account> PARSER;
        /**
         * Shared empty instance. It serves as the parsing prototype, the builder origin and the
         * source of default field values.
         */
        private static final Account DEFAULT_INSTANCE = new Account();

        private int bitField0_;
        private int syncId_;
        private ByteString account_ = ByteString.EMPTY;
        private ByteString pwd_ = ByteString.EMPTY;
        private ByteString p2PPwd_ = ByteString.EMPTY;
        private ByteString uuid_ = ByteString.EMPTY;
        private ByteString email_ = ByteString.EMPTY;
        private ByteString phone_ = ByteString.EMPTY;
        private Internal.ProtobufList<Device> ownDev_ =
                emptyProtobufList();
        private Internal.ProtobufList<Device> shareDev_ =
                emptyProtobufList();
        private Internal.ProtobufList<Device> shareDevTo_ =
                emptyProtobufList();
        private Internal.ProtobufList<MyFriends> friends_ =
                emptyProtobufList();
        private ByteString rsaPubkey_ = ByteString.EMPTY;
        private ByteString rsaPrikey_ = ByteString.EMPTY;

        public static Account getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Account> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Returns the backing list itself, without a copy.
         */
        public List<? extends MyFriendsOrBuilder>
        getFriendsOrBuilderList() {
            return friends_;
        }

        @Override
        public int getFriendsCount() {
            return friends_.size();
        }

        @Override
        public MyFriends getFriends(int index) {
            return friends_.get(index);
        }

        public MyFriendsOrBuilder getFriendsOrBuilder(
                int index) {
            return friends_.get(index);
        }

        /**
         * Lists may be shared or frozen by MAKE_IMMUTABLE. Every mutator calls this first, so an
         * edit lands on a private copy and never on the shared list.
         */
        private void ensureFriendsIsMutable() {
            if (!friends_.isModifiable()) {
                friends_ =
                        GeneratedMessageLite.mutableCopy(friends_);
            }
        }

        private void setFriends(
                int index, MyFriends value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFriendsIsMutable();
            friends_.set(index, value);
        }

        /**
         * There is no explicit null check here. A null builder still fails with
         * NullPointerException when build() is called on it.
         */
        private void setFriends(
                int index, MyFriends.Builder builderForValue) {
            ensureFriendsIsMutable();
            friends_.set(index, builderForValue.build());
        }

        private void addFriends(MyFriends value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFriendsIsMutable();
            friends_.add(value);
        }

        private void addFriends(
                int index, MyFriends value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFriendsIsMutable();
            friends_.add(index, value);
        }

        private void addFriends(
                MyFriends.Builder builderForValue) {
            ensureFriendsIsMutable();
            friends_.add(builderForValue.build());
        }

        private void addFriends(
                int index, MyFriends.Builder builderForValue) {
            ensureFriendsIsMutable();
            friends_.add(index, builderForValue.build());
        }

        private void addAllFriends(
                Iterable<? extends MyFriends> values) {
            ensureFriendsIsMutable();
            // Elements are appended after the existing friends and are not deduplicated.
            AbstractMessageLite.addAll(
                    values, friends_);
        }

        /**
         * The list is swapped for the shared empty list instead of being cleared in place. Any
         * list already handed out or shared is left unchanged.
         */
        private void clearFriends() {
            friends_ = emptyProtobufList();
        }

        private void removeFriends(int index) {
            ensureFriendsIsMutable();
            friends_.remove(index);
        }

        @Override
        public ByteString getRsaPubkey() {
            return rsaPubkey_;
        }

        /**
         * Null is rejected. To clear the key, use clearRsaPubkey, which restores the empty
         * default.
         */
        private void setRsaPubkey(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }

            rsaPubkey_ = value;
        }

        private void clearRsaPubkey() {

            // Resets to the default instance's value, which is empty, so the field is then omitted
            // from writeTo.
            rsaPubkey_ = getDefaultInstance().getRsaPubkey();
        }

        @Override
        public ByteString getRsaPrikey() {
            return rsaPrikey_;
        }

        private void setRsaPrikey(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }

            rsaPrikey_ = value;
        }

        private void clearRsaPrikey() {

            // Resets to the empty default, so the field is then left out of the serialized bytes.
            rsaPrikey_ = getDefaultInstance().getRsaPrikey();
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields equal to their default (zero or empty) are never written, so a reader cannot
            // tell an unset field from one set to the default. Fields go out in ascending number
            // order, then unknown fields.
            if (syncId_ != 0) {
                output.writeInt32(1, syncId_);
            }
            if (!account_.isEmpty()) {
                output.writeBytes(2, account_);
            }
            if (!pwd_.isEmpty()) {
                output.writeBytes(3, pwd_);
            }
            if (!p2PPwd_.isEmpty()) {
                output.writeBytes(4, p2PPwd_);
            }
            if (!uuid_.isEmpty()) {
                output.writeBytes(5, uuid_);
            }
            if (!email_.isEmpty()) {
                output.writeBytes(6, email_);
            }
            if (!phone_.isEmpty()) {
                output.writeBytes(7, phone_);
            }
            // Each list element is written as its own length-delimited record with the same field
            // number. An empty list writes nothing.
            for (int i = 0; i < ownDev_.size(); i++) {
                output.writeMessage(8, ownDev_.get(i));
            }
            for (int i = 0; i < shareDev_.size(); i++) {
                output.writeMessage(9, shareDev_.get(i));
            }
            for (int i = 0; i < shareDevTo_.size(); i++) {
                output.writeMessage(10, shareDevTo_.get(i));
            }
            for (int i = 0; i < friends_.size(); i++) {
                output.writeMessage(11, friends_.get(i));
            }
            if (!rsaPubkey_.isEmpty()) {
                output.writeBytes(12, rsaPubkey_);
            }
            if (!rsaPrikey_.isEmpty()) {
                output.writeBytes(13, rsaPrikey_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Must count exactly what writeTo emits, field for field. A field added to one method and
         * not the other makes the declared length and the written bytes disagree.
         */
        @Override
        public int getSerializedSize() {
            // -1 means not yet computed. The first result is cached, so the size reflects the
            // field values at the time of that first call.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (syncId_ != 0) {
                // An int32 costs one tag byte plus its varint. For example, syncId 1 takes 2
                // bytes, and a negative syncId is sign-extended and takes 1 + 10 = 11 bytes.
                size += CodedOutputStream
                        .computeInt32Size(1, syncId_);
            }
            if (!account_.isEmpty()) {
                // A bytes field costs its tag, a varint length and the data. For example, a
                // 20-byte value in field 2 takes 1 + 1 + 20 = 22 bytes.
                size += CodedOutputStream
                        .computeBytesSize(2, account_);
            }
            if (!pwd_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(3, pwd_);
            }
            if (!p2PPwd_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, p2PPwd_);
            }
            if (!uuid_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(5, uuid_);
            }
            if (!email_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(6, email_);
            }
            if (!phone_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(7, phone_);
            }
            for (int i = 0; i < ownDev_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(8, ownDev_.get(i));
            }
            for (int i = 0; i < shareDev_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(9, shareDev_.get(i));
            }
            for (int i = 0; i < shareDevTo_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(10, shareDevTo_.get(i));
            }
            for (int i = 0; i < friends_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(11, friends_.get(i));
            }
            if (!rsaPubkey_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(12, rsaPubkey_);
            }
            if (!rsaPrikey_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(13, rsaPrikey_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static Account parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Account parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Account parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Account parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Account parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Account parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Account parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Account parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes. This pairs with
         * writeDelimitedTo on the sending side.
         */
        public static Account parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Account parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Account parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Account parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Builders start from the default instance, so every field begins at zero or empty.
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Account prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Account();
                }
                // A non-null result marks the message as initialized. No fields are required, so
                // the check always passes.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Freezes the four lists so that a built message cannot be changed through them.
                // The ByteString fields need no freezing.
                case MAKE_IMMUTABLE: {
                    ownDev_.makeImmutable();
                    shareDev_.makeImmutable();
                    shareDevTo_.makeImmutable();
                    friends_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Account other = (Account) arg1;
                    syncId_ = visitor.visitInt(syncId_ != 0, syncId_,
                            other.syncId_ != 0, other.syncId_);
                    // Presence is tested by identity with ByteString.EMPTY, not by isEmpty(). A
                    // zero-length value that is a different instance counts as set here.
                    account_ = visitor.visitByteString(account_ != ByteString.EMPTY, account_,
                            other.account_ != ByteString.EMPTY, other.account_);
                    pwd_ = visitor.visitByteString(pwd_ != ByteString.EMPTY, pwd_,
                            other.pwd_ != ByteString.EMPTY, other.pwd_);
                    p2PPwd_ = visitor.visitByteString(p2PPwd_ != ByteString.EMPTY, p2PPwd_,
                            other.p2PPwd_ != ByteString.EMPTY, other.p2PPwd_);
                    uuid_ = visitor.visitByteString(uuid_ != ByteString.EMPTY, uuid_,
                            other.uuid_ != ByteString.EMPTY, other.uuid_);
                    email_ = visitor.visitByteString(email_ != ByteString.EMPTY, email_,
                            other.email_ != ByteString.EMPTY, other.email_);
                    phone_ = visitor.visitByteString(phone_ != ByteString.EMPTY, phone_,
                            other.phone_ != ByteString.EMPTY, other.phone_);
                    ownDev_ = visitor.visitList(ownDev_, other.ownDev_);
                    shareDev_ = visitor.visitList(shareDev_, other.shareDev_);
                    shareDevTo_ = visitor.visitList(shareDevTo_, other.shareDevTo_);
                    friends_ = visitor.visitList(friends_, other.friends_);
                    rsaPubkey_ = visitor.visitByteString(rsaPubkey_ != ByteString.EMPTY, rsaPubkey_,
                            other.rsaPubkey_ != ByteString.EMPTY, other.rsaPubkey_);
                    rsaPrikey_ = visitor.visitByteString(rsaPrikey_ != ByteString.EMPTY, rsaPrikey_,
                            other.rsaPrikey_ != ByteString.EMPTY, other.rsaPrikey_);
                    // The presence bits are combined only for a merge. Other visitors leave
                    // bitField0_ untouched.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    // A registry is required even when no extensions are used, because nested
                    // Device and MyFriends parsing passes it on.
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            // A tag is (field number << 3) | wire type. For example, 8 is field 1
                            // as a varint, 18 is field 2 as length-delimited (2 << 3 | 2), and 106
                            // is field 13 (13 << 3 | 2). A tag of 0 marks the end of input.
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                default: {
                                    // Unrecognised tags are kept in unknownFields, so writeTo
                                    // emits them again. A false result, such as an end-group tag,
                                    // stops this message's loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {

                                    // For a scalar or bytes field, a repeated tag overwrites the
                                    // earlier value, so the last occurrence wins.
                                    syncId_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    account_ = input.readBytes();
                                    break;
                                }
                                case 26: {
                                    pwd_ = input.readBytes();
                                    break;
                                }
                                case 34: {
                                    p2PPwd_ = input.readBytes();
                                    break;
                                }
                                case 42: {
                                    uuid_ = input.readBytes();
                                    break;
                                }
                                case 50: {
                                    email_ = input.readBytes();
                                    break;
                                }
                                case 58: {
                                    phone_ = input.readBytes();
                                    break;
                                }
                                case 66: {
                                    // Repeated fields start as the shared immutable empty list.
                                    // The first element of each kind forces a mutable copy, and
                                    // later elements append to that copy. Repeated tags therefore
                                    // accumulate instead of replacing earlier ones.
                                    if (!ownDev_.isModifiable()) {
                                        ownDev_ =
                                                GeneratedMessageLite.mutableCopy(ownDev_);
                                    }
                                    ownDev_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 74: {
                                    if (!shareDev_.isModifiable()) {
                                        shareDev_ =
                                                GeneratedMessageLite.mutableCopy(shareDev_);
                                    }
                                    shareDev_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 82: {
                                    if (!shareDevTo_.isModifiable()) {
                                        shareDevTo_ =
                                                GeneratedMessageLite.mutableCopy(shareDevTo_);
                                    }
                                    shareDevTo_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 90: {
                                    if (!friends_.isModifiable()) {
                                        friends_ =
                                                GeneratedMessageLite.mutableCopy(friends_);
                                    }
                                    friends_.add(
                                            input.readMessage(MyFriends.parser(), extensionRegistry));
                                    break;
                                }
                                case 98: {

                                    rsaPubkey_ = input.readBytes();
                                    break;
                                }
                                case 106: {

                                    rsaPrikey_ = input.readBytes();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave this loop as a RuntimeException wrapping an
                        // InvalidProtocolBufferException. The partly filled message is attached,
                        // so fields read before the error can still be inspected.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are converted to the same wrapped form, so callers only
                        // need to handle one exception shape.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM has no return of its own. After the loop it falls into this
                // case and returns the default instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked creation of the shared parser. PARSER is volatile, so other
                    // threads see a fully built parser once it is assigned.
                    if (PARSER == null) {
                        synchronized (Account.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                // Always reports 1 (initialized), which matches the IS_INITIALIZED case above.
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            // Any method kind not listed above is not supported for this message.
            throw new UnsupportedOperationException();
        }
    }
}
