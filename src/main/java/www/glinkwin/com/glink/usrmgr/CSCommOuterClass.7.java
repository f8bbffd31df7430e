package www.glinkwin.com.glink.usrmgr;

/**
 * Outer holder for the message classes. Each nested message keeps three things in step: the field
 * number constants, the tags in the parse switch, and the writeTo and getSerializedSize branches.
 */
public final class CSCommOuterClass {

/**
 * <pre>
 **设备注册
 * </pre>
 *
 * Protobuf type {@code CSCommOuterClass.RegisterDevice}
 */
public  static final class RegisterDevice extends
        com.google.protobuf.GeneratedMessageLite<
                RegisterDevice, RegisterDevice.Builder> implements
        RegisterDeviceOrBuilder {
    /**
     * Every bytes field starts as the shared EMPTY value and never holds null. The isEmpty checks
     * in writeTo and getSerializedSize, and the EMPTY comparisons in VISIT, all rely on this.
     */
    private RegisterDevice() {
        account_ = com.google.protobuf.ByteString.EMPTY;
        cid_ = com.google.protobuf.ByteString.EMPTY;
        p2PPwd_ = com.google.protobuf.ByteString.EMPTY;
        customer_ = com.google.protobuf.ByteString.EMPTY;
        devpb_ = com.google.protobuf.ByteString.EMPTY;
        uuid_ = com.google.protobuf.ByteString.EMPTY;
        devName_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString account_;

    /**
     * <pre>
     *帐号
     * </pre>
     *
     * <code>bytes account = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString getAccount() {
        return account_;
    }

    /**
     * Resets the field to the default instance's value, which is EMPTY because the default
     * instance is built by this constructor and never changed.
     */
    private void clearAccount() {

        account_ = getDefaultInstance().getAccount();
    }

    /**
     * <pre>
     *帐号
     * </pre>
     *
     * <code>bytes account = 1;</code>
     */
    private void setAccount(com.google.protobuf.ByteString value) {
        // A null would break the invariant that fields are never null, so it is rejected here and
        // not when the message is later written.
        if (value == null) {
            throw new NullPointerException();
        }

        account_ = value;
    }
    public static final int CID_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString cid_;

    /**
     * <pre>
     **设备ID
     * </pre>
     *
     * <code>bytes cid = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString getCid() {
        return cid_;
    }

    private void clearCid() {

        cid_ = getDefaultInstance().getCid();
    }

    /**
     * <pre>
     **设备ID
     * </pre>
     *
     * <code>bytes cid = 2;</code>
     */
    private void setCid(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        cid_ = value;
    }
    public static final int P2P_PWD_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString p2PPwd_;

    /**
     * <code>bytes p2p_pwd = 3;</code>
     */
    @Override
    public com.google.protobuf.ByteString getP2PPwd() {
        return p2PPwd_;
    }

    /**
     * <code>bytes p2p_pwd = 3;</code>
     */
    private void setP2PPwd(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        p2PPwd_ = value;
    }
    private void clearP2PPwd() {

        p2PPwd_ = getDefaultInstance().getP2PPwd();
    }
    public static final int CUSTOMER_FIELD_NUMBER = 4;
    private com.google.protobuf.ByteString customer_;

    /**
     *公司
     * <code>bytes customer = 4;</code>
     */
    @Override
    public com.google.protobuf.ByteString getCustomer() {
        return customer_;
    }

    /**
     *公司
     * <code>bytes customer = 4;</code>
     */
    private void setCustomer(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        customer_ = value;
    }

    private void clearCustomer() {

        customer_ = getDefaultInstance().getCustomer();
    }
    public static final int DEVPB_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString devpb_;

    /**
     * <code>bytes devpb = 5;</code>
     */
    @Override
    public com.google.protobuf.ByteString getDevpb() {
        return devpb_;
    }

    /**
     * <code>bytes devpb = 5;</code>
     */
    private void setDevpb(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        devpb_ = value;
    }

    private void clearDevpb() {

        devpb_ = getDefaultInstance().getDevpb();
    }
    public static final int UUID_FIELD_NUMBER = 6;
    private com.google.protobuf.ByteString uuid_;

    /**
     * <pre>
     *uuid码
     * </pre>
     *
     * <code>bytes uuid = 6;</code>
     */
    @Override
    public com.google.protobuf.ByteString getUuid() {
        return uuid_;
    }

    private void clearUuid() {

        uuid_ = getDefaultInstance().getUuid();
    }

    /**
     * <pre>
     *uuid码
     * </pre>
     *
     * <code>bytes uuid = 6;</code>
     */
    private void setUuid(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        uuid_ = value;
    }
    public static final int DEV_NAME_FIELD_NUMBER = 7;
    private com.google.protobuf.ByteString devName_;

    /**
     * <pre>
     **设备名字
     * </pre>
     *
     * <code>bytes dev_name = 7;</code>
     */
    @Override
    public com.google.protobuf.ByteString getDevName() {
        return devName_;
    }

    private void clearDevName() {

        devName_ = getDefaultInstance().getDevName();
    }

    /**
     * <pre>
     **设备名字
     * </pre>
     *
     * <code>bytes dev_name = 7;</code>
     */
    private void setDevName(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        devName_ = value;
    }

    public static final int OPT_TYPE_FIELD_NUMBER = 8;
    private int optType_;

    /**  <code>int32 optType = 8;</code> */
    @Override
    public int getOptType() {
        return optType_;
    }

    /**  <code>int32 optType = 8;</code> */
    private void setOptType(int value) {

        optType_ = value;
    }
    private void clearOptType() {

        optType_ = 0;
    }

    /**
     * Fields are written in ascending field-number order, and only when they differ from their
     * default. An all-default message writes only its unknown fields.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // An empty value is skipped, so a reader cannot tell an empty account from one that was
        // never set.
        if (!account_.isEmpty()) {
            output.writeBytes(1, account_);
        }
        if (!cid_.isEmpty()) {
            output.writeBytes(2, cid_);
        }
        if (!p2PPwd_.isEmpty()) {
            output.writeBytes(3, p2PPwd_);
        }
        if (!customer_.isEmpty()) {
            output.writeBytes(4, customer_);
        }
        if (!devpb_.isEmpty()) {
            output.writeBytes(5, devpb_);
        }
        if (!uuid_.isEmpty()) {
            output.writeBytes(6, uuid_);
        }
        if (!devName_.isEmpty()) {
            output.writeBytes(7, devName_);
        }
        // A negative optType is written as a ten-byte varint, because int32 values are
        // sign-extended to 64 bits on the wire.
        if (optType_ != 0) {
            output.writeInt32(8, optType_);
        }
        // Unknown fields kept from parsing are written back last, so fields unknown to this class
        // survive a parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    /**
     * The result is cached in memoizedSerializedSize. This is only sound while the instance is not
     * mutated afterwards, and the Builder's copy-on-write provides that.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size that has not been computed yet.
        if (size != -1) return size;

        size = 0;
        if (!account_.isEmpty()) {
            // The size is one tag byte, a length varint, then the payload. A 3-byte account costs
            // 1 + 1 + 3 = 5 bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(1, account_);
        }
        if (!cid_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, cid_);
        }
        if (!p2PPwd_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(3, p2PPwd_);
        }
        if (!customer_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(4, customer_);
        }
        if (!devpb_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(5, devpb_);
        }
        if (!uuid_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(6, uuid_);
        }
        if (!devName_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(7, devName_);
        }
        if (optType_ != 0) {
            // The size is one tag byte plus the varint. optType 1 costs 2 bytes, and optType -1
            // costs 1 + 10 = 11.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(8, optType_);
        }
        size += unknownFields.getSerializedSize();
        // Stored so that writeTo and later calls do not walk the fields again.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * All parseFrom overloads delegate to the library, using DEFAULT_INSTANCE as the prototype.
     * Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static RegisterDevice parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RegisterDevice parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RegisterDevice parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RegisterDevice parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RegisterDevice parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RegisterDevice parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RegisterDevice parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RegisterDevice parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix before the message bytes. This is the framing produced by
     * writeDelimitedTo.
     */
    public static RegisterDevice parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RegisterDevice parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RegisterDevice parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RegisterDevice parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from DEFAULT_INSTANCE, so every field begins empty or zero.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    /**
     * The builder starts with the prototype's field values. Later setter calls do not change the
     * prototype, because they go through copyOnWrite.
     */
    public static Builder newBuilder(RegisterDevice prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     **设备注册
     * </pre>
     *
     * Protobuf type {@code CSCommOuterClass.RegisterDevice}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    RegisterDevice, Builder> implements
            RegisterDeviceOrBuilder {
        /**
         * Only reachable through newBuilder or the NEW_BUILDER case below.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         *帐号
         * </pre>
         *
         * <code>bytes account = 1;</code>
         */

        public com.google.protobuf.ByteString getAccount() {
            return instance.getAccount();
        }
        /**
         * <pre>
         *帐号
         * </pre>
         *
         * <code>bytes account = 1;</code>
         */
        public Builder setAccount(com.google.protobuf.ByteString value) {
            // Must come before the private setter. Without it, a message already returned by
            // build() would be changed in place.
            copyOnWrite();
            instance.setAccount(value);
            return this;
        }
        /**
         * <pre>
         *帐号
         * </pre>
         *
         * <code>bytes account = 1;</code>
         */
        public Builder clearAccount() {  copyOnWrite();
            instance.clearAccount();
            return this;
        }


        /**
         * <pre>
         **设备ID
         * </pre>
         *
         * <code>bytes cid = 2;</code>
         */

        public com.google.protobuf.ByteString getCid() {
            return instance.getCid();
        }
        /**
         * <pre>
         **设备ID
         * </pre>
         *
         * <code>bytes cid = 2;</code>
         */
        public Builder setCid(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCid(value);
            return this;
        }
        /**
         * <pre>
         **设备ID
         * </pre>
         *
         * <code>bytes cid = 2;</code>
         */
        public Builder clearCid() {  copyOnWrite();
            instance.clearCid();
            return this;
        }


        @Override

        public com.google.protobuf.ByteString getP2PPwd() {
            return instance.getP2PPwd();
        }
        /**
         * <code>bytes p2p_pwd = 3;</code>
         */
        public Builder setP2PPwd(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setP2PPwd(value);
            return this;
        }
        /**
         * <code>bytes p2p_pwd = 3;</code>
         */
        public Builder clearP2PPwd() {  copyOnWrite();
            instance.clearP2PPwd();
            return this;
        }


        /**
         *公司
         * <code>bytes customer = 4;</code>
         */

        public com.google.protobuf.ByteString getCustomer() {
            return instance.getCustomer();
        }
        /**
         *公司
         * <code>bytes customer = 4;</code>
         */
        public Builder setCustomer(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCustomer(value);
            return this;
        }
        /**
         *公司
         * <code>bytes customer = 4;</code>
         */
        public Builder clearCustomer() {  copyOnWrite();
            instance.clearCustomer();
            return this;
        }


        /**
         * <code>bytes devpb = 5;</code>
         */

        public com.google.protobuf.ByteString getDevpb() {
            return instance.getDevpb();
        }
        /**
         * <code>bytes devpb = 5;</code>
         */
        public Builder setDevpb(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDevpb(value);
            return this;
        }
        /**
         * <code>bytes devpb = 5;</code>
         */
        public Builder clearDevpb() {  copyOnWrite();
            instance.clearDevpb();
            return this;
        }


        /**
         * <pre>
         *uuid码
         * </pre>
         *
         * <code>bytes uuid = 6;</code>
         */

        public com.google.protobuf.ByteString getUuid() {
            return instance.getUuid();
        }
        /**
         * <pre>
         *uuid码
         * </pre>
         *
         * <code>bytes uuid = 6;</code>
         */
        public Builder setUuid(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUuid(value);
            return this;
        }
        /**
         * <pre>
         *uuid码
         * </pre>
         *
         * <code>bytes uuid = 6;</code>
         */
        public Builder clearUuid() {  copyOnWrite();
            instance.clearUuid();
            return this;
        }


        /**
         * <pre>
         **设备名字
         * </pre>
         *
         * <code>bytes dev_name = 7;</code>
         */
        @Override

        public com.google.protobuf.ByteString getDevName() {
            return instance.getDevName();
        }
        /**
         * <pre>
         **设备名字
         * </pre>
         *
         * <code>bytes dev_name = 7;</code>
         */
        public Builder setDevName(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDevName(value);
            return this;
        }
        /**
         * <pre>
         **设备名字
         * </pre>
         *
         * <code>bytes dev_name = 7;</code>
         */
        public Builder clearDevName() {  copyOnWrite();
            instance.clearDevName();
            return this;
        }


        /**  <code>int32 optType = 8;</code> */
        @Override
        public int getOptType() {
            return instance.getOptType();
        }
        /**  <code>int32 optType = 8;</code> */
        public Builder setOptType(int value) {
            copyOnWrite();
            instance.setOptType(value);
            return this;
        }
        /**  <code>int32 optType = 8;</code> */
        public Builder clearOptType() {  copyOnWrite();
            instance.clearOptType();
            return this;
        }
    }
    /**
     * The library's single entry point for creation, merging, parsing and parser lookup. Several
     * cases rely on the library's conventions for what they return.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RegisterDevice();
            }
            // This message has no required fields. A non-null return therefore always means it is
            // initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // There are no repeated or map fields to freeze, so nothing needs to be done.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Merges or compares field by field with another instance. A field counts as present
            // when it is not the very EMPTY instance, or when it is not zero for optType.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                RegisterDevice other = (RegisterDevice) arg1;
                account_ = visitor.visitByteString(
                        account_ != com.google.protobuf.ByteString.EMPTY,
                        account_,
                        other.account_ != com.google.protobuf.ByteString.EMPTY,
                        other.account_);
                cid_ = visitor.visitByteString(
                        cid_ != com.google.protobuf.ByteString.EMPTY,
                        cid_,
                        other.cid_ != com.google.protobuf.ByteString.EMPTY,
                        other.cid_);
                p2PPwd_ = visitor.visitByteString(
                        p2PPwd_ != com.google.protobuf.ByteString.EMPTY,
                        p2PPwd_,
                        other.p2PPwd_ != com.google.protobuf.ByteString.EMPTY,
                        other.p2PPwd_);
                customer_ = visitor.visitByteString(
                        customer_ != com.google.protobuf.ByteString.EMPTY,
                        customer_,
                        other.customer_ != com.google.protobuf.ByteString.EMPTY,
                        other.customer_);
                devpb_ = visitor.visitByteString(
                        devpb_ != com.google.protobuf.ByteString.EMPTY,
                        devpb_,
                        other.devpb_ != com.google.protobuf.ByteString.EMPTY,
                        other.devpb_);
                uuid_ = visitor.visitByteString(
                        uuid_ != com.google.protobuf.ByteString.EMPTY,
                        uuid_,
                        other.uuid_ != com.google.protobuf.ByteString.EMPTY,
                        other.uuid_);
                devName_ = visitor.visitByteString(
                        devName_ != com.google.protobuf.ByteString.EMPTY,
                        devName_,
                        other.devName_ != com.google.protobuf.ByteString.EMPTY,
                        other.devName_);
                // optType follows the same presence rule, with zero meaning absent.
                optType_ = visitor.visitInt(optType_ != 0,optType_, other.optType_ != 0,other.optType_);

                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            // Reads tags until end of input or an end-group tag. A field that occurs more than
            // once keeps the last value read.
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                // The registry is unused by this message but must not be null.
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input. That ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognised tags are stored in unknownFields. A false return
                                // means an end-group tag, which also ends this message.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            // Each tag is (field number << 3) | wire type. Bytes fields use wire
                            // type 2, so field 1 is 10, field 2 is 18, and so on up to field 7,
                            // which is 58.
                            case 10: {

                                account_ = input.readBytes();
                                break;
                            }
                            case 18: {

                                cid_ = input.readBytes();
                                break;
                            }
                            case 26: {

                                p2PPwd_ = input.readBytes();
                                break;
                            }
                            case 34: {

                                customer_ = input.readBytes();
                                break;
                            }
                            case 42: {

                                devpb_ = input.readBytes();
                                break;
                            }
                            case 50: {

                                uuid_ = input.readBytes();
                                break;
                            }
                            case 58: {

                                devName_ = input.readBytes();
                                break;
                            }
                            // optType is field 8 as a varint (wire type 0): 8 << 3 = 64.
                            case 64: {

                                optType_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // The partly filled message is attached so callers can inspect what was
                        // read before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Plain IO errors are wrapped the same way, so callers only see one
                        // exception shape.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // A finished MERGE_FROM_STREAM falls through to here, as the "fallthrough" suppression
            // allows. The parsed data is in this instance, not in the returned value.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: PARSER is volatile, so a parser published by one thread
                // is fully built when another thread reads it.
                if (PARSER == null) {    synchronized (RegisterDevice.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<RegisterDevice>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            // With no required fields, the initialized state is always reported as known and true.
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Shared and immutable. It supplies the empty values for the clear* methods, and it is the
     * prototype for parsing and for builders.
     */
    private static final RegisterDevice DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new RegisterDevice();
        // Freezes the default instance before any code can use it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static RegisterDevice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily in GET_PARSER, and read without a lock on later calls.
     */
    private static volatile com.google.protobuf.Parser<RegisterDevice> PARSER;

    /**
     * Returns the parser that GET_PARSER creates on first use.
     */
    public static com.google.protobuf.Parser<RegisterDevice> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

/**
 * Read-only view shared by the message and its Builder, so code can take either one. Bytes fields
 * return EMPTY, never null, when unset.
 */
public interface RegisterDeviceOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    com.google.protobuf.ByteString getAccount();

    com.google.protobuf.ByteString getCid();

    com.google.protobuf.ByteString getCustomer();

    com.google.protobuf.ByteString getDevName();

    com.google.protobuf.ByteString getDevpb();

    int getOptType();

    com.google.protobuf.ByteString getP2PPwd();

    com.google.protobuf.ByteString getUuid();
}
}
