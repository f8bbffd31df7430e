package www.glinkwin.com.glink.usrmgr;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * Holder for the CSComm message type. It is never instantiated and only groups the message and its
 * accessor interface.
 */
public final class CSCommOuterClass {
  private CSCommOuterClass() {}
  /**
   * Read-only view shared by CSComm and its Builder. Message getters never return null, so use the
   * has* methods to tell an unset field from a default one.
   */
  public interface CSCommOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>int32 msg_size = 1;</code>
     * @return The msgSize.
     */
    int getMsgSize();

    /**
     * <code>.MsgType msg_type = 2;</code>
     * @return The enum numeric value on the wire for msgType.
     */
    int getMsgTypeValue();
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @return The msgType.
     */
    MsgType getMsgType();

    /**
     * <code>.Account usr_account = 3;</code>
     * @return Whether the usrAccount field is set.
     */
    boolean hasUsrAccount();
    /**
     * <code>.Account usr_account = 3;</code>
     * @return The usrAccount.
     */
    Account getUsrAccount();

    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     * @return Whether the devRegister field is set.
     */
    boolean hasDevRegister();
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     * @return The devRegister.
     */
    RegisterDevice getDevRegister();

    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     * @return Whether the regRequest field is set.
     */
    boolean hasRegRequest();
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     * @return The regRequest.
     */
    RegisterRequest getRegRequest();

    /**
     * <code>.LoginRequest login_request = 6;</code>
     * @return Whether the loginRequest field is set.
     */
    boolean hasLoginRequest();
    /**
     * <code>.LoginRequest login_request = 6;</code>
     * @return The loginRequest.
     */
    LoginRequest getLoginRequest();

    /**
     * <code>.MyFriends my_friends = 7;</code>
     * @return Whether the myFriends field is set.
     */
    boolean hasMyFriends();
    /**
     * <code>.MyFriends my_friends = 7;</code>
     * @return The myFriends.
     */
    MyFriends getMyFriends();

    /**
     * <code>.Result result = 8;</code>
     * @return Whether the result field is set.
     */
    boolean hasResult();
    /**
     * <code>.Result result = 8;</code>
     * @return The result.
     */
    Result getResult();

    /**
     * <code>.NetConfig net_cfg = 9;</code>
     * @return Whether the netCfg field is set.
     */
    boolean hasNetCfg();
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     * @return The netCfg.
     */
    NetConfig getNetCfg();
  }
  /**
   * Envelope message with two scalar fields (1 and 2) and seven optional sub-messages (3 to 9). An
   * unset sub-message is held as null and read back as that type's default instance.
   */
  public  static final class CSComm extends
      GeneratedMessageLite<
          CSComm, CSComm.Builder> implements
      CSCommOrBuilder {
    private CSComm() {
    }
    /**
     * Field numbers must match the tags in writeTo, getSerializedSize and the MERGE_FROM_STREAM
     * case labels. Changing one without the others breaks the wire format.
     */
    public static final int MSG_SIZE_FIELD_NUMBER = 1;
    private int msgSize_;
    /**
     * <code>int32 msg_size = 1;</code>
     * @return The msgSize.
     */
    @java.lang.Override
    public int getMsgSize() {
      return msgSize_;
    }
    /**
     * <code>int32 msg_size = 1;</code>
     * @param value The msgSize to set.
     */
    private void setMsgSize(int value) {
      
      msgSize_ = value;
    }
    /**
     * <code>int32 msg_size = 1;</code>
     */
    private void clearMsgSize() {

      msgSize_ = 0;
    }

    public static final int MSG_TYPE_FIELD_NUMBER = 2;
    private int msgType_;
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @return The enum numeric value on the wire for msgType.
     */
    @java.lang.Override
    public int getMsgTypeValue() {
      return msgType_;
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @return The msgType.
     */
    @java.lang.Override
    public MsgType getMsgType() {
      // The stored int may be a number that MsgType does not define, because parsing keeps the raw
      // value. Such a value maps to UNRECOGNIZED here, while getMsgTypeValue still returns the raw
      // number.
      MsgType result = MsgType.forNumber(msgType_);
      return result == null ? MsgType.UNRECOGNIZED : result;
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @param value The enum numeric value on the wire for msgType to set.
     */
    private void setMsgTypeValue(int value) {
        // Accepts any int without checking, so it can store a value that getMsgType reports as
        // UNRECOGNIZED.
        msgType_ = value;
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @param value The msgType to set.
     */
    private void setMsgType(MsgType value) {
      // Null is rejected. An enum value always carries a number, so it cannot stand for "unset";
      // use clearMsgType for that.
      if (value == null) {
        throw new NullPointerException();
      }
      
      msgType_ = value.getNumber();
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     */
    private void clearMsgType() {
      
      msgType_ = 0;
    }

    public static final int USR_ACCOUNT_FIELD_NUMBER = 3;
    private Account usrAccount_;
    /**
     * <code>.Account usr_account = 3;</code>
     * @return Whether the usrAccount field is set.
     */
    @java.lang.Override
    public boolean hasUsrAccount() {
      return usrAccount_ != null;
    }
    /**
     * <code>.Account usr_account = 3;</code>
     * @return The usrAccount.
     */
    @java.lang.Override
    public Account getUsrAccount() {
      // Never returns null. When the field is unset, the shared default instance is returned, and
      // hasUsrAccount tells the two cases apart.
      return usrAccount_ == null ? Account.getDefaultInstance() : usrAccount_;
    }
    /**
     * <code>.Account usr_account = 3;</code>
     * @param value The usrAccount to set.
     */
    private void setUsrAccount(Account value) {
      // Null is rejected because null is how this class records "unset"; use clearUsrAccount for
      // that.
      if (value == null) {
        throw new NullPointerException();
      }
      usrAccount_ = value;
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void setUsrAccount(Account.Builder builderForValue) {
      usrAccount_ = builderForValue.build();
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void mergeUsrAccount(Account value) {
      // Merges only into a real existing value. If the field is null or the shared default
      // instance, the incoming message simply replaces it, so the default instance itself is never
      // merged into.
      if (usrAccount_ != null &&
          usrAccount_ != Account.getDefaultInstance()) {
        usrAccount_ =
          Account.newBuilder(usrAccount_).mergeFrom(value).buildPartial();
      } else {
        usrAccount_ = value;
      }
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void clearUsrAccount() {  usrAccount_ = null;
      
    }

    public static final int DEV_REGISTER_FIELD_NUMBER = 4;
    private RegisterDevice devRegister_;
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     * @return Whether the devRegister field is set.
     */
    @java.lang.Override
    public boolean hasDevRegister() {
      return devRegister_ != null;
    }
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     * @return The devRegister.
     */
    @java.lang.Override
    public RegisterDevice getDevRegister() {
      return devRegister_ == null ? RegisterDevice.getDefaultInstance() : devRegister_;
    }
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     * @param value The devRegister to set.
     */
    private void setDevRegister(RegisterDevice value) {
      if (value == null) {
        throw new NullPointerException();
      }
      devRegister_ = value;
      
    }
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     */
    private void setDevRegister(RegisterDevice.Builder builderForValue) {
      devRegister_ = builderForValue.build();
      
    }
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     */
    private void mergeDevRegister(RegisterDevice value) {
      if (devRegister_ != null &&
          devRegister_ != RegisterDevice.getDefaultInstance()) {
        devRegister_ =
          RegisterDevice.newBuilder(devRegister_).mergeFrom(value).buildPartial();
      } else {
        devRegister_ = value;
      }
      
    }
    /**
     * <code>.RegisterDevice dev_register = 4;</code>
     */
    private void clearDevRegister() {  devRegister_ = null;
      
    }

    public static final int REG_REQUEST_FIELD_NUMBER = 5;
    private RegisterRequest regRequest_;
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     * @return Whether the regRequest field is set.
     */
    @java.lang.Override
    public boolean hasRegRequest() {
      return regRequest_ != null;
    }
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     * @return The regRequest.
     */
    @java.lang.Override
    public RegisterRequest getRegRequest() {
      return regRequest_ == null ? RegisterRequest.getDefaultInstance() : regRequest_;
    }
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     * @param value The regRequest to set.
     */
    private void setRegRequest(RegisterRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      regRequest_ = value;
      
    }
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     */
    private void setRegRequest(RegisterRequest.Builder builderForValue) {
      regRequest_ = builderForValue.build();
      
    }
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     */
    private void mergeRegRequest(RegisterRequest value) {
      if (regRequest_ != null &&
          regRequest_ != RegisterRequest.getDefaultInstance()) {
        regRequest_ =
          RegisterRequest.newBuilder(regRequest_).mergeFrom(value).buildPartial();
      } else {
        regRequest_ = value;
      }
      
    }
    /**
     * <code>.RegisterRequest reg_request = 5;</code>
     */
    private void clearRegRequest() {  regRequest_ = null;
      
    }

    public static final int LOGIN_REQUEST_FIELD_NUMBER = 6;
    private LoginRequest loginRequest_;
    /**
     * <code>.LoginRequest login_request = 6;</code>
     * @return Whether the loginRequest field is set.
     */
    @java.lang.Override
    public boolean hasLoginRequest() {
      return loginRequest_ != null;
    }
    /**
     * <code>.LoginRequest login_request = 6;</code>
     * @return The loginRequest.
     */
    @java.lang.Override
    public LoginRequest getLoginRequest() {
      return loginRequest_ == null ? LoginRequest.getDefaultInstance() : loginRequest_;
    }
    /**
     * <code>.LoginRequest login_request = 6;</code>
     * @param value The loginRequest to set.
     */
    private void setLoginRequest(LoginRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      loginRequest_ = value;
      
    }
    /**
     * <code>.LoginRequest login_request = 6;</code>
     */
    private void setLoginRequest(LoginRequest.Builder builderForValue) {
      loginRequest_ = builderForValue.build();
      
    }
    /**
     * <code>.LoginRequest login_request = 6;</code>
     */
    private void mergeLoginRequest(LoginRequest value) {
      if (loginRequest_ != null &&
          loginRequest_ != LoginRequest.getDefaultInstance()) {
        loginRequest_ =
          LoginRequest.newBuilder(loginRequest_).mergeFrom(value).buildPartial();
      } else {
        loginRequest_ = value;
      }
      
    }
    /**
     * <code>.LoginRequest login_request = 6;</code>
     */
    private void clearLoginRequest() {  loginRequest_ = null;
      
    }

    public static final int MY_FRIENDS_FIELD_NUMBER = 7;
    private MyFriends myFriends_;
    /**
     * <code>.MyFriends my_friends = 7;</code>
     * @return Whether the myFriends field is set.
     */
    @java.lang.Override
    public boolean hasMyFriends() {
      return myFriends_ != null;
    }
    /**
     * <code>.MyFriends my_friends = 7;</code>
     * @return The myFriends.
     */
    @java.lang.Override
    public MyFriends getMyFriends() {
      return myFriends_ == null ? MyFriends.getDefaultInstance() : myFriends_;
    }
    /**
     * <code>.MyFriends my_friends = 7;</code>
     * @param value The myFriends to set.
     */
    private void setMyFriends(MyFriends value) {
      if (value == null) {
        throw new NullPointerException();
      }
      myFriends_ = value;
      
    }
    /**
     * <code>.MyFriends my_friends = 7;</code>
     */
    private void setMyFriends(MyFriends.Builder builderForValue) {
      myFriends_ = builderForValue.build();
      
    }
    /**
     * <code>.MyFriends my_friends = 7;</code>
     */
    private void mergeMyFriends(MyFriends value) {
      if (myFriends_ != null &&
          myFriends_ != MyFriends.getDefaultInstance()) {
        myFriends_ =
          MyFriends.newBuilder(myFriends_).mergeFrom(value).buildPartial();
      } else {
        myFriends_ = value;
      }
      
    }
    /**
     * <code>.MyFriends my_friends = 7;</code>
     */
    private void clearMyFriends() {  myFriends_ = null;
      
    }

    public static final int RESULT_FIELD_NUMBER = 8;
    private Result result_;
    /**
     * <code>.Result result = 8;</code>
     * @return Whether the result field is set.
     */
    @java.lang.Override
    public boolean hasResult() {
      return result_ != null;
    }
    /**
     * <code>.Result result = 8;</code>
     * @return The result.
     */
    @java.lang.Override
    public Result getResult() {
      return result_ == null ? Result.getDefaultInstance() : result_;
    }
    /**
     * <code>.Result result = 8;</code>
     * @param value The result to set.
     */
    private void setResult(Result value) {
      if (value == null) {
        throw new NullPointerException();
      }
      result_ = value;
      
    }
    /**
     * <code>.Result result = 8;</code>
     */
    private void setResult(Result.Builder builderForValue) {
      result_ = builderForValue.build();
      
    }
    /**
     * <code>.Result result = 8;</code>
     */
    private void mergeResult(Result value) {
      if (result_ != null &&
          result_ != Result.getDefaultInstance()) {
        result_ =
          Result.newBuilder(result_).mergeFrom(value).buildPartial();
      } else {
        result_ = value;
      }
      
    }
    /**
     * <code>.Result result = 8;</code>
     */
    private void clearResult() {  result_ = null;
      
    }

    public static final int NET_CFG_FIELD_NUMBER = 9;
    private NetConfig netCfg_;
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     * @return Whether the netCfg field is set.
     */
    @java.lang.Override
    public boolean hasNetCfg() {
      return netCfg_ != null;
    }
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     * @return The netCfg.
     */
    @java.lang.Override
    public NetConfig getNetCfg() {
      return netCfg_ == null ? NetConfig.getDefaultInstance() : netCfg_;
    }
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     * @param value The netCfg to set.
     */
    private void setNetCfg(NetConfig value) {
      if (value == null) {
        throw new NullPointerException();
      }
      netCfg_ = value;
      
    }
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     */
    private void setNetCfg(NetConfig.Builder builderForValue) {
      netCfg_ = builderForValue.build();
      
    }
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     */
    private void mergeNetCfg(NetConfig value) {
      if (netCfg_ != null &&
          netCfg_ != NetConfig.getDefaultInstance()) {
        netCfg_ =
          NetConfig.newBuilder(netCfg_).mergeFrom(value).buildPartial();
      } else {
        netCfg_ = value;
      }
      
    }
    /**
     * <code>.NetConfig net_cfg = 9;</code>
     */
    private void clearNetCfg() {  netCfg_ = null;
      
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      // Scalars equal to their default are not written at all. A msgSize of 0 is therefore omitted
      // and reads back as 0 after parsing.
      if (msgSize_ != 0) {
        output.writeInt32(1, msgSize_);
      }
      // The enum is skipped when it equals MSG_ZERO's number, so that value never appears on the
      // wire.
      if (msgType_ != MsgType.MSG_ZERO.getNumber()) {
        output.writeEnum(2, msgType_);
      }
      // Sub-messages are written whenever they are non-null, even if they are empty. An empty
      // sub-message still costs its tag and a zero length byte.
      if (usrAccount_ != null) {
        output.writeMessage(3, getUsrAccount());
      }
      if (devRegister_ != null) {
        output.writeMessage(4, getDevRegister());
      }
      if (regRequest_ != null) {
        output.writeMessage(5, getRegRequest());
      }
      if (loginRequest_ != null) {
        output.writeMessage(6, getLoginRequest());
      }
      if (myFriends_ != null) {
        output.writeMessage(7, getMyFriends());
      }
      if (result_ != null) {
        output.writeMessage(8, getResult());
      }
      if (netCfg_ != null) {
        output.writeMessage(9, getNetCfg());
      }
      // Fields this class did not recognise while parsing are written back out after the known
      // fields, so they survive a parse and re-serialize round trip.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // A value of -1 means the size has not been computed yet. Caching the size is only valid
      // because a built message is not changed afterwards.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // The conditions below must mirror writeTo exactly. Otherwise length prefixes computed from
      // this size will disagree with the bytes actually written.
      size = 0;
      if (msgSize_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, msgSize_);
      }
      if (msgType_ != MsgType.MSG_ZERO.getNumber()) {
        size += CodedOutputStream
          .computeEnumSize(2, msgType_);
      }
      if (usrAccount_ != null) {
        size += CodedOutputStream
          .computeMessageSize(3, getUsrAccount());
      }
      if (devRegister_ != null) {
        size += CodedOutputStream
          .computeMessageSize(4, getDevRegister());
      }
      if (regRequest_ != null) {
        size += CodedOutputStream
          .computeMessageSize(5, getRegRequest());
      }
      if (loginRequest_ != null) {
        size += CodedOutputStream
          .computeMessageSize(6, getLoginRequest());
      }
      if (myFriends_ != null) {
        size += CodedOutputStream
          .computeMessageSize(7, getMyFriends());
      }
      if (result_ != null) {
        size += CodedOutputStream
          .computeMessageSize(8, getResult());
      }
      if (netCfg_ != null) {
        size += CodedOutputStream
          .computeMessageSize(9, getNetCfg());
      }
      // Unknown fields are counted here because writeTo emits them too.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static CSComm parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CSComm parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CSComm parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CSComm parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CSComm parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CSComm parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CSComm parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CSComm parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes. This allows several
     * messages to be read one after another from the same stream.
     */
    public static CSComm parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CSComm parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CSComm parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CSComm parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CSComm prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Single dispatch point the protobuf lite runtime uses for construction, merging, parsing and
     * parser lookup.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new CSComm();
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
        // Merges or compares field by field. For the two ints, a non-zero value counts as present.
        // For sub-messages, the visitor decides how null and non-null combine.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          CSComm other = (CSComm) arg1;
          msgSize_ = visitor.visitInt(msgSize_ != 0, msgSize_,
              other.msgSize_ != 0, other.msgSize_);
          msgType_ = visitor.visitInt(msgType_ != 0, msgType_,
              other.msgType_ != 0, other.msgType_);
          usrAccount_ = visitor.visitMessage(usrAccount_, other.usrAccount_);
          devRegister_ = visitor.visitMessage(devRegister_, other.devRegister_);
          regRequest_ = visitor.visitMessage(regRequest_, other.regRequest_);
          loginRequest_ = visitor.visitMessage(loginRequest_, other.loginRequest_);
          myFriends_ = visitor.visitMessage(myFriends_, other.myFriends_);
          result_ = visitor.visitMessage(result_, other.result_);
          netCfg_ = visitor.visitMessage(netCfg_, other.netCfg_);
          if (visitor == MergeFromVisitor.INSTANCE) {
            // no further state to merge
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          // A null registry is rejected before any bytes are read.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              // Each tag is (field number << 3) | wire type. For example, field 1 as a varint is
              // 1<<3|0 = 8, field 2 is 2<<3|0 = 16, and field 3 as length-delimited is 3<<3|2 =
              // 26. The same rule gives 34 through 74 for fields 4 to 9.
              int tag = input.readTag();
              switch (tag) {
                // A tag of 0 means the input is exhausted, which ends the loop normally.
                case 0:
                  done = true;
                  break;
                case 8: {
                  msgSize_ = input.readInt32();
                  break;
                }
                case 16: {
                  // The raw enum number is stored without checking it against MsgType, so numbers
                  // this class does not define are kept and written back unchanged.
                  int rawValue = input.readEnum();
                  msgType_ = rawValue;
                  break;
                }
                case 26: {
                  // A sub-message field can occur more than once in the input. When the field is
                  // already set, the newly read message is merged onto the earlier one instead of
                  // replacing it. For example, two occurrences each setting a different inner
                  // field yield one message holding both.
                  Account.Builder subBuilder = null;
                  if (usrAccount_ != null) {
                    subBuilder = usrAccount_.toBuilder();
                  }
                  usrAccount_ = input.readMessage(Account.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(usrAccount_);
                    usrAccount_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 34: {
                  RegisterDevice.Builder subBuilder = null;
                  if (devRegister_ != null) {
                    subBuilder = devRegister_.toBuilder();
                  }
                  devRegister_ = input.readMessage(RegisterDevice.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(devRegister_);
                    devRegister_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 42: {
                  RegisterRequest.Builder subBuilder = null;
                  if (regRequest_ != null) {
                    subBuilder = regRequest_.toBuilder();
                  }
                  regRequest_ = input.readMessage(RegisterRequest.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(regRequest_);
                    regRequest_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 50: {
                  LoginRequest.Builder subBuilder = null;
                  if (loginRequest_ != null) {
                    subBuilder = loginRequest_.toBuilder();
                  }
                  loginRequest_ = input.readMessage(LoginRequest.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(loginRequest_);
                    loginRequest_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 58: {
                  MyFriends.Builder subBuilder = null;
                  if (myFriends_ != null) {
                    subBuilder = myFriends_.toBuilder();
                  }
                  myFriends_ = input.readMessage(MyFriends.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(myFriends_);
                    myFriends_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 66: {
                  Result.Builder subBuilder = null;
                  if (result_ != null) {
                    subBuilder = result_.toBuilder();
                  }
                  result_ = input.readMessage(Result.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(result_);
                    result_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 74: {
                  NetConfig.Builder subBuilder = null;
                  if (netCfg_ != null) {
                    subBuilder = netCfg_.toBuilder();
                  }
                  netCfg_ = input.readMessage(NetConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(netCfg_);
                    netCfg_ = subBuilder.buildPartial();
                  }
                  break;
                }
                default: {
                  // Any tag not listed above is kept as an unknown field. A false return, as for
                  // an end-group tag, stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped in a
              // RuntimeException. The partially filled message is attached so callers can inspect
              // what was read before the failure.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Plain I/O failures are converted into the protobuf parse exception type first, so
              // both failure paths look the same to callers.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Stream merging also ends up here by falling through. The parsed data lives in this
          // object; the value returned is the default instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation. Reading the volatile PARSER into a local, and checking
          // it again inside the lock, means exactly one parser is built and every thread sees it
          // fully constructed.
          com.google.protobuf.Parser<CSComm> parser = PARSER;
          if (parser == null) {
            synchronized (CSComm.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<CSComm>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Always reports the message as initialized, so building and parsing never fail an
        // initialization check.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      // Any method value not handled above ends here.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared, immutable instance returned by every unset sub-message getter and used as the
     * prototype for builders and the parser. It must never be changed after makeImmutable.
     */
    private static final CSComm DEFAULT_INSTANCE = new CSComm();
    static {
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile com.google.protobuf.Parser<CSComm> PARSER;
  }

  /**
   * Does nothing, because this file declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
