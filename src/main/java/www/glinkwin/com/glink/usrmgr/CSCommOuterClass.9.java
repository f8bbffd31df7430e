package www.glinkwin.com.glink.usrmgr;

/**
 * Holds the LoginRequest message type and its read-only view. The MsgType enum it refers to is
 * declared elsewhere in this outer class.
 */
public final class CSCommOuterClass {

  /**
   * Read-only view shared by LoginRequest and its Builder, so callers can read fields from either
   * one.
   */
  public interface LoginRequestOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>MsgType req = 1;</code>
     * @return The enum numeric value on the wire for req.
     */
    int getReqValue();
    /**
     * <code>MsgType req = 1;</code>
     * @return The req.
     */
    www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType getReq();

    /**
     * <code>bytes account = 2;</code>
     * @return The account.
     */
    com.google.protobuf.ByteString getAccount();

    /**
     * <code>bytes pwd = 3;</code>
     * @return The pwd.
     */
    com.google.protobuf.ByteString getPwd();

    /**
     * <code>bytes salt = 4;</code>
     * @return The salt.
     */
    com.google.protobuf.ByteString getSalt();

    /**
     * <code>int32 data_sync_id = 5;</code>
     * @return The dataSyncId.
     */
    int getDataSyncId();

    /**
     * <code>bytes regcode = 6;</code>
     * @return The regcode.
     */
    com.google.protobuf.ByteString getRegcode();
  }

  /**
   * Login message with six fields. A field left at its default (0, MSG_ZERO's number, or empty
   * bytes) is never written, so on the wire it cannot be told apart from one that was never set.
   */
  public  static final class LoginRequest extends
      com.google.protobuf.GeneratedMessageLite<
          LoginRequest, LoginRequest.Builder> implements
      LoginRequestOrBuilder {
    /**
     * The byte fields start as ByteString.EMPTY, so their getters never return null. The int
     * fields start at 0.
     */
    private LoginRequest() {
      account_ = com.google.protobuf.ByteString.EMPTY;
      pwd_ = com.google.protobuf.ByteString.EMPTY;
      salt_ = com.google.protobuf.ByteString.EMPTY;
      regcode_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int REQ_FIELD_NUMBER = 1;
    private int req_;
    /**
     * <code>MsgType req = 1;</code>
     * @return The enum numeric value on the wire for req.
     */
    @java.lang.Override
    public int getReqValue() {
      return req_;
    }
    /**
     * <code>MsgType req = 1;</code>
     * @return The req.
     */
    @java.lang.Override
    public www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType getReq() {
      // forNumber returns null for a number with no MsgType constant. Such a value maps to
      // UNRECOGNIZED here, while getReqValue still returns the raw number.
      www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType result = www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.forNumber(req_);
      return result == null ? www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.UNRECOGNIZED : result;
    }
    /**
     * <code>MsgType req = 1;</code>
     * @param value The enum numeric value on the wire for req to set.
     */
    private void setReqValue(int value) {
      // Accepts any int, including numbers with no MsgType constant. The value is written to the
      // wire as it is.
      req_ = value;
    }
    /**
     * <code>MsgType req = 1;</code>
     * @param value The req to set.
     */
    private void setReq(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType value) {
      // A null enum is rejected here, before req_ is touched. Use clearReq to go back to the
      // default.
      if (value == null) {
        throw new NullPointerException();
      }
      req_ = value.getNumber();
    }
    /**
     * <code>MsgType req = 1;</code>
     */
    private void clearReq() {
      // 0 is the proto3 default, so a cleared req is left out of the output.
      req_ = 0;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString account_;
    /**
     * <code>bytes account = 2;</code>
     * @return The account.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getAccount() {
      return account_;
    }
    /**
     * <code>bytes account = 2;</code>
     * @param value The account to set.
     */
    private void setAccount(com.google.protobuf.ByteString value) {
      // Null is rejected. To unset the field, use clearAccount or pass ByteString.EMPTY.
      if (value == null) {
        throw new NullPointerException();
      }
      account_ = value;
    }
    /**
     * <code>bytes account = 2;</code>
     */
    private void clearAccount() {
      // The default instance's value is ByteString.EMPTY, so this matches the state the
      // constructor sets up.
      account_ = getDefaultInstance().getAccount();
    }

    public static final int PWD_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString pwd_;
    /**
     * <code>bytes pwd = 3;</code>
     * @return The pwd.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPwd() {
      return pwd_;
    }
    /**
     * <code>bytes pwd = 3;</code>
     * @param value The pwd to set.
     */
    private void setPwd(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      pwd_ = value;
    }
    /**
     * <code>bytes pwd = 3;</code>
     */
    private void clearPwd() {
      pwd_ = getDefaultInstance().getPwd();
    }

    public static final int SALT_FIELD_NUMBER = 4;
    private com.google.protobuf.ByteString salt_;
    /**
     * <code>bytes salt = 4;</code>
     * @return The salt.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSalt() {
      return salt_;
    }
    /**
     * <code>bytes salt = 4;</code>
     * @param value The salt to set.
     */
    private void setSalt(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      salt_ = value;
    }
    /**
     * <code>bytes salt = 4;</code>
     */
    private void clearSalt() {
      salt_ = getDefaultInstance().getSalt();
    }

    public static final int DATA_SYNC_ID_FIELD_NUMBER = 5;
    private int dataSyncId_;
    /**
     * <code>int32 data_sync_id = 5;</code>
     * @return The dataSyncId.
     */
    @java.lang.Override
    public int getDataSyncId() {
      return dataSyncId_;
    }
    /**
     * <code>int32 data_sync_id = 5;</code>
     * @param value The dataSyncId to set.
     */
    private void setDataSyncId(int value) {

      dataSyncId_ = value;
    }
    /**
     * <code>int32 data_sync_id = 5;</code>
     */
    private void clearDataSyncId() {

      dataSyncId_ = 0;
    }

    public static final int REGCODE_FIELD_NUMBER = 6;
    private com.google.protobuf.ByteString regcode_;
    /**
     * <code>bytes regcode = 6;</code>
     * @return The regcode.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getRegcode() {
      return regcode_;
    }
    /**
     * <code>bytes regcode = 6;</code>
     * @param value The regcode to set.
     */
    private void setRegcode(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      regcode_ = value;
    }
    /**
     * <code>bytes regcode = 6;</code>
     */
    private void clearRegcode() {
      regcode_ = getDefaultInstance().getRegcode();
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      // Fields are written in field-number order and only when they differ from their default.
      // getSerializedSize must use these same conditions.
      if (req_ != www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.MSG_ZERO.getNumber()) {
        output.writeEnum(1, req_);
      }
      if (!account_.isEmpty()) {
        output.writeBytes(2, account_);
      }
      if (!pwd_.isEmpty()) {
        output.writeBytes(3, pwd_);
      }
      if (!salt_.isEmpty()) {
        output.writeBytes(4, salt_);
      }
      if (dataSyncId_ != 0) {
        // int32 is written as a varint, so a negative dataSyncId takes ten bytes on the wire.
        output.writeInt32(5, dataSyncId_);
      }
      if (!regcode_.isEmpty()) {
        output.writeBytes(6, regcode_);
      }
      // Unknown fields go last, so fields this class does not recognise survive a parse-then-write
      // round trip.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // -1 means the size has not been computed yet. Once computed, it is cached for the life of
      // the instance.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // These tests must match writeTo exactly. Otherwise the reported size and the bytes actually
      // written will differ.
      if (req_ != www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.MSG_ZERO.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, req_);
      }
      if (!account_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, account_);
      }
      if (!pwd_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, pwd_);
      }
      if (!salt_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, salt_);
      }
      if (dataSyncId_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(5, dataSyncId_);
      }
      if (!regcode_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, regcode_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // All parseFrom overloads throw InvalidProtocolBufferException on malformed input. Missing
      // fields come back as their defaults, not null.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first, then exactly that many bytes as the message.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // A fresh builder starts from the default instance: every field at its default.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest prototype) {
      // The builder starts with the prototype's field values. Later setters do not change the
      // prototype.
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest, Builder> implements
        www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequestOrBuilder {
      /**
       * The builder wraps an instance and copies it before the first change, so messages already
       * built stay unchanged.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>MsgType req = 1;</code>
       * @return The enum numeric value on the wire for req.
       */
      @java.lang.Override
      public int getReqValue() {
        return instance.getReqValue();
      }
      /**
       * <code>MsgType req = 1;</code>
       * @param value The enum numeric value on the wire for req to set.
       * @return This builder for chaining.
       */
      public Builder setReqValue(int value) {
        // copyOnWrite must run before each mutation, or the change would reach an instance already
        // handed out by build().
        copyOnWrite();
        instance.setReqValue(value);
        return this;
      }
      /**
       * <code>MsgType req = 1;</code>
       * @return The req.
       */
      @java.lang.Override
      public www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType getReq() {
        return instance.getReq();
      }
      /**
       * <code>MsgType req = 1;</code>
       * @param value The req to set.
       * @return This builder for chaining.
       */
      public Builder setReq(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType value) {
        // A null value throws NullPointerException after copyOnWrite has run. The builder's fields
        // are left unchanged.
        copyOnWrite();
        instance.setReq(value);
        return this;
      }
      /**
       * <code>MsgType req = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearReq() {
        copyOnWrite();
        instance.clearReq();
        return this;
      }

      /**
       * <code>bytes account = 2;</code>
       * @return The account.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getAccount() {
        return instance.getAccount();
      }
      /**
       * <code>bytes account = 2;</code>
       * @param value The account to set.
       * @return This builder for chaining.
       */
      public Builder setAccount(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccount(value);
        return this;
      }
      /**
       * <code>bytes account = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearAccount() {
        copyOnWrite();
        instance.clearAccount();
        return this;
      }

      /**
       * <code>bytes pwd = 3;</code>
       * @return The pwd.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getPwd() {
        return instance.getPwd();
      }
      /**
       * <code>bytes pwd = 3;</code>
       * @param value The pwd to set.
       * @return This builder for chaining.
       */
      public Builder setPwd(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPwd(value);
        return this;
      }
      /**
       * <code>bytes pwd = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearPwd() {
        copyOnWrite();
        instance.clearPwd();
        return this;
      }

      /**
       * <code>bytes salt = 4;</code>
       * @return The salt.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getSalt() {
        return instance.getSalt();
      }
      /**
       * <code>bytes salt = 4;</code>
       * @param value The salt to set.
       * @return This builder for chaining.
       */
      public Builder setSalt(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSalt(value);
        return this;
      }
      /**
       * <code>bytes salt = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearSalt() {
        copyOnWrite();
        instance.clearSalt();
        return this;
      }

      /**
       * <code>int32 data_sync_id = 5;</code>
       * @return The dataSyncId.
       */
      @java.lang.Override
      public int getDataSyncId() {
        return instance.getDataSyncId();
      }
      /**
       * <code>int32 data_sync_id = 5;</code>
       * @param value The dataSyncId to set.
       * @return This builder for chaining.
       */
      public Builder setDataSyncId(int value) {
        copyOnWrite();
        instance.setDataSyncId(value);
        return this;
      }
      /**
       * <code>int32 data_sync_id = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearDataSyncId() {
        copyOnWrite();
        instance.clearDataSyncId();
        return this;
      }

      /**
       * <code>bytes regcode = 6;</code>
       * @return The regcode.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getRegcode() {
        return instance.getRegcode();
      }
      /**
       * <code>bytes regcode = 6;</code>
       * @param value The regcode to set.
       * @return This builder for chaining.
       */
      public Builder setRegcode(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRegcode(value);
        return this;
      }
      /**
       * <code>bytes regcode = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearRegcode() {
        copyOnWrite();
        instance.clearRegcode();
        return this;
      }
    }
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest();
        }
        // The message has no required fields, so every instance counts as initialized.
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
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest other =
              (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest) arg1;
          // For the byte fields, presence is decided by identity with ByteString.EMPTY, not by
          // isEmpty(). For the int fields, it is decided by comparing with 0.
          req_ = visitor.visitInt(req_ != 0, req_, other.req_ != 0, other.req_);
          account_ = visitor.visitByteString(account_ != com.google.protobuf.ByteString.EMPTY, account_,
              other.account_ != com.google.protobuf.ByteString.EMPTY, other.account_);
          pwd_ = visitor.visitByteString(pwd_ != com.google.protobuf.ByteString.EMPTY, pwd_,
              other.pwd_ != com.google.protobuf.ByteString.EMPTY, other.pwd_);
          salt_ = visitor.visitByteString(salt_ != com.google.protobuf.ByteString.EMPTY, salt_,
              other.salt_ != com.google.protobuf.ByteString.EMPTY, other.salt_);
          dataSyncId_ = visitor.visitInt(dataSyncId_ != 0, dataSyncId_,
              other.dataSyncId_ != 0, other.dataSyncId_);
          regcode_ = visitor.visitByteString(regcode_ != com.google.protobuf.ByteString.EMPTY, regcode_,
              other.regcode_ != com.google.protobuf.ByteString.EMPTY, other.regcode_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // A registry is required here even though the message declares no extensions.
          if (extensionRegistry == null) {
            throw new java.lang.NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              // A tag is (field number << 3) | wire type. For example, field 2 with wire type 2
              // (length-delimited) gives 2*8+2 = 18.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 means end of input.
                case 0:
                  done = true;
                  break;
                // Field 1, varint: 1*8+0 = 8.
                case 8: {
                  int rawValue = input.readEnum();
                  // The raw number is stored even when MsgType has no constant for it, so it can
                  // be written back out unchanged.
                  req_ = rawValue;
                  break;
                }
                // Field 2, length-delimited: 2*8+2 = 18.
                case 18: {
                  account_ = input.readBytes();
                  break;
                }
                // Field 3: 3*8+2 = 26.
                case 26: {
                  pwd_ = input.readBytes();
                  break;
                }
                // Field 4: 4*8+2 = 34.
                case 34: {
                  salt_ = input.readBytes();
                  break;
                }
                // Field 5, varint: 5*8+0 = 40.
                case 40: {
                  dataSyncId_ = input.readInt32();
                  break;
                }
                // Field 6: 6*8+2 = 50.
                case 50: {
                  regcode_ = input.readBytes();
                  break;
                }
                // A tag with any other field number is kept in unknownFields. A false result (an
                // end-group tag) stops the loop.
                default: {
                  // A repeated tag for the same field simply overwrites the earlier value, so the
                  // last occurrence wins.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Parse errors escape as a RuntimeException wrapping an
              // InvalidProtocolBufferException. The partly filled message is attached to that
              // exception.
              throw new java.lang.RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Plain I/O errors are turned into InvalidProtocolBufferException too, keeping the
              // partial message.
              throw new java.lang.RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest> parser = PARSER;
          // Double-checked locking. PARSER is volatile, so a thread that sees a non-null value
          // also sees a fully built parser.
          if (parser == null) {
            // The lock is on the class, and the re-read inside it makes sure only one parser is
            // ever published.
            synchronized (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Always 1 (initialized), since there are no required fields to check.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared by all parsers and builders as the starting point. It must stay immutable.
     */
    private static final www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest DEFAULT_INSTANCE = new LoginRequest();
    static {
      // Runs once during class initialization, before any builder or parser can use
      // DEFAULT_INSTANCE.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily on the first GET_PARSER request, not when the class loads.
     */
    private static volatile com.google.protobuf.Parser<LoginRequest> PARSER;

    /**
     * Returns the same parser on every call after the first.
     */
    public static com.google.protobuf.Parser<LoginRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
