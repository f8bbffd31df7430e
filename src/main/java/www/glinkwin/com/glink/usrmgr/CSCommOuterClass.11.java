package www.glinkwin.com.glink.usrmgr;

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

/**
 * Holds the message types and the version enum of one schema. The nested classes are used through
 * their static factories and builders, never through this class itself.
 */
public final class CSCommOuterClass {

    public interface BaseHeaderOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @return The type.
         */
        MsgType getType();
    }
    /**
     * <pre>
     * 消息基础头
     * </pre>
     */
    public  static final class BaseHeader extends
            GeneratedMessageLite<
                    BaseHeader, BaseHeader.Builder> implements
            BaseHeaderOrBuilder {
        private BaseHeader() {
            type_ = 0;
        }
        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @return The type.
         */
        @Override
        public MsgType getType() {
            // forNumber returns null for numbers MsgType does not list; those are reported as
            // UNRECOGNIZED, while getTypeValue() still returns the raw number.
            MsgType result = MsgType.forNumber(type_);
            return result == null ? MsgType.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @param value The enum numeric value on the wire for type to set.
         */
        private void setTypeValue(int value) {
            type_ = value;
        }
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         * @param value The type to set.
         */
        private void setType(MsgType value) {
            // A null enum is rejected here. Unknown numbers can be set only through setTypeValue.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
        }
        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>MsgType type = 1;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {

            // Only a value different from MSG_ZERO's number is written, so a header left at that
            // value serialises to zero bytes apart from any unknown fields.
            if (type_ != MsgType.MSG_ZERO.getNumber()) {
                output.writeEnum(1, type_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // -1 means "not yet computed". The cached size stays valid only because a built
            // message is never changed; all changes go through Builder, which copies first.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != MsgType.MSG_ZERO.getNumber()) {
                // Example: type_ = 5 costs 1 tag byte plus 1 varint byte, 2 in all. A negative
                // value is sign-extended to a 10-byte varint, 11 bytes with the tag.
                size += CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static BaseHeader parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static BaseHeader parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static BaseHeader parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static BaseHeader parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static BaseHeader parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static BaseHeader parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Reads until the end of the stream, so a stream carrying several messages one after
         * another needs parseDelimitedFrom instead.
         */
        public static BaseHeader parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static BaseHeader parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can follow each other on one stream.
         */
        public static BaseHeader parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BaseHeader parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static BaseHeader parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static BaseHeader parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(BaseHeader prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 消息基础头
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BaseHeader, Builder> implements
                BaseHeaderOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 消息类型
             * </pre>
             *
             * <code>MsgType type = 1;</code>
             * @return The enum numeric value on the wire for type.
             */
            @Override
            public int getTypeValue() {
                return instance.getTypeValue();
            }
            /**
             * <pre>
             * 消息类型
             * </pre>
             *
             * <code>MsgType type = 1;</code>
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                // The builder's instance may already be shared with a message returned by build(),
                // so it is copied before every change; without this, built messages would change
                // afterwards.
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }
            /**
             * <pre>
             * 消息类型
             * </pre>
             *
             * <code>MsgType type = 1;</code>
             * @return The type.
             */
            @Override
            public MsgType getType() {
                return instance.getType();
            }
            /**
             * <pre>
             * 消息类型
             * </pre>
             *
             * <code>MsgType type = 1;</code>
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(MsgType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <pre>
             * 消息类型
             * </pre>
             *
             * <code>MsgType type = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BaseHeader();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    BaseHeader other = (BaseHeader) arg1;
                    // Presence for the merge is "non-zero", the same rule clearType and the
                    // constructor use for the unset state.
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // A registry is required even though neither message declares extensions;
                    // passing null fails here before any byte is read.
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // A tag of 0 means the input has ended, so parsing stops normally.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), the varint form
                                // that an enum field is written with.
                                case 8: {
                                    // The raw number is stored without checking it against
                                    // MsgType, so unknown values survive a parse-and-write round
                                    // trip; only getType() maps them to UNRECOGNIZED.
                                    int rawValue = input.readEnum();
                                    type_ = rawValue;
                                    break;
                                }
                                default: {
                                    // parseUnknownField keeps unrecognised fields in unknownFields
                                    // so that writeTo emits them again. It returns false on an
                                    // end-group tag, which also ends this message.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Fields read before the failure stay reachable through the attached
                        // unfinished message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException as
                        // well, so callers see one exception type with the partial message
                        // attached.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                }
                // after merging, the default instance is returned
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: PARSER is volatile, so a thread that sees it as
                    // non-null also sees a fully built parser, and only one parser is kept even
                    // under races.
                    Parser<BaseHeader> parser = PARSER;
                    if (parser == null) {
                        synchronized (BaseHeader.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<BaseHeader>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }


        /**
         * The shared, immutable empty message. Parsing, builders and the clear methods all start
         * from it, so it must be set up before any of them run.
         */
        private static final BaseHeader DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new BaseHeader();
            // It is frozen at once, because it is handed to every caller of getDefaultInstance().
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static BaseHeader getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BaseHeader> PARSER;

        public static Parser<BaseHeader> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

public interface CustomerOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>bytes account = 1;</code>
     * @return The account.
     */
    ByteString getAccount();

    /**
     * <code>bytes permission = 2;</code>
     * @return The permission.
     */
    ByteString getPermission();
}
/**
 * Message with two bytes fields, account (field 1) and permission (field 2). Both start as
 * ByteString.EMPTY and are never null.
 */
public  static final class Customer extends
        GeneratedMessageLite<
                Customer, Customer.Builder> implements
        CustomerOrBuilder {
    private Customer() {
        account_ = ByteString.EMPTY;
        permission_ = ByteString.EMPTY;
    }
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private ByteString account_;
    /**
     * <code>bytes account = 1;</code>
     * @return The account.
     */
    @Override
    public ByteString getAccount() {
        return account_;
    }
    /**
     * <code>bytes account = 1;</code>
     * @param value The account to set.
     */
    private void setAccount(ByteString value) {
        // Null is rejected here; clearAccount() is the way to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }

        account_ = value;
    }
    /**
     * <code>bytes account = 1;</code>
     */
    private void clearAccount() {

        // Reset to the default instance's value, which is ByteString.EMPTY as set in the
        // constructor.
        account_ = getDefaultInstance().getAccount();
    }

    public static final int PERMISSION_FIELD_NUMBER = 2;
    private ByteString permission_;
    /**
     * <code>bytes permission = 2;</code>
     * @return The permission.
     */
    @Override
    public ByteString getPermission() {
        return permission_;
    }
    /**
     * <code>bytes permission = 2;</code>
     * @param value The permission to set.
     */
    private void setPermission(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        permission_ = value;
    }
    /**
     * <code>bytes permission = 2;</code>
     */
    private void clearPermission() {

        permission_ = getDefaultInstance().getPermission();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {

        // Empty byte strings are skipped, so an empty field and an absent field read back the same
        // way.
        if (!account_.isEmpty()) {
            output.writeBytes(1, account_);
        }
        if (!permission_.isEmpty()) {
            output.writeBytes(2, permission_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!account_.isEmpty()) {
            // Example: a 3-byte account costs 1 tag byte, 1 length byte and 3 data bytes, 5 in
            // all.
            size += CodedOutputStream
                    .computeBytesSize(1, account_);
        }
        if (!permission_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(2, permission_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public static Customer parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Customer parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Customer parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Customer parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Customer parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Customer parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Customer parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Customer parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Customer parseDelimitedFrom(
            InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Customer parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Customer parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Customer parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Customer prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable view used to build a Customer. Each setter copies the shared instance before
     * changing it.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Customer, Builder> implements
            CustomerOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>bytes account = 1;</code>
         * @return The account.
         */
        @Override
        public ByteString getAccount() {
            return instance.getAccount();
        }
        /**
         * <code>bytes account = 1;</code>
         * @param value The account to set.
         * @return This builder for chaining.
         */
        public Builder setAccount(ByteString value) {
            copyOnWrite();
            instance.setAccount(value);
            return this;
        }
        /**
         * <code>bytes account = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearAccount() {
            copyOnWrite();
            instance.clearAccount();
            return this;
        }

        /**
         * <code>bytes permission = 2;</code>
         * @return The permission.
         */
        @Override
        public ByteString getPermission() {
            return instance.getPermission();
        }
        /**
         * <code>bytes permission = 2;</code>
         * @param value The permission to set.
         * @return This builder for chaining.
         */
        public Builder setPermission(ByteString value) {
            copyOnWrite();
            instance.setPermission(value);
            return this;
        }
        /**
         * <code>bytes permission = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearPermission() {
            copyOnWrite();
            instance.clearPermission();
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Customer();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Customer other = (Customer) arg1;
                // Presence is decided by reference comparison with ByteString.EMPTY. writeTo and
                // getSerializedSize use isEmpty() instead, so an empty value held in a different
                // instance counts as present here but is still not written.
                account_ = visitor.visitByteString(account_ != ByteString.EMPTY, account_,
                        other.account_ != ByteString.EMPTY, other.account_);
                permission_ = visitor.visitByteString(permission_ != ByteString.EMPTY, permission_,
                        other.permission_ != ByteString.EMPTY, other.permission_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 (account) with wire type 2, length-delimited: 1 <<
                            // 3 | 2.
                            case 10: {
                                account_ = input.readBytes();
                                break;
                            }
                            // Tag 18 is field 2 (permission) with wire type 2: 2 << 3 | 2.
                            case 18: {
                                permission_ = input.readBytes();
                                break;
                            }
                            default: {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage())
                                    .setUnfinishedMessage(this));
                }
            }
            // after merging, the default instance is returned
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Same double-checked locking as in BaseHeader; PARSER is volatile for the same
                // reason.
                Parser<Customer> parser = PARSER;
                if (parser == null) {
                    synchronized (Customer.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Customer>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    private static final Customer DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Customer();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Customer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Customer> PARSER;

    public static Parser<Customer> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
/**
 * <pre>
 * version定义
 * </pre>
 */
public enum MsgVersion
        implements Internal.EnumLite {
    /**
     * <code>VNNULL = 0;</code>
     */
    VNNULL(0),
    /**
     * <code>V10002 = 10002;</code>
     */
    V10002(10002),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>VNNULL = 0;</code>
     */
    public static final int VNNULL_VALUE = 0;
    /**
     * <code>V10002 = 10002;</code>
     */
    public static final int V10002_VALUE = 10002;


    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no wire number. Its -1 is a placeholder and must not be sent.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static MsgVersion valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static MsgVersion forNumber(int value) {
        // Any number not listed here, including -1, gives null rather than UNRECOGNIZED, so
        // callers must handle null.
        switch (value) {
            case 0: return VNNULL;
            case 10002: return V10002;
            default: return null;
        }
    }

    /**
     * Lets the protobuf runtime map wire numbers to MsgVersion through forNumber, with the same
     * null-on-unknown rule.
     */
    public static Internal.EnumLiteMap<MsgVersion>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
            MsgVersion> internalValueMap =
            new Internal.EnumLiteMap<MsgVersion>() {
                @Override
                public MsgVersion findValueByNumber(int number) {
                    return MsgVersion.forNumber(number);
                }
            };

    private final int value;

    private MsgVersion(int value) {
        this.value = value;
    }
}

}
