/*
 * Defines protobuf-lite message classes and enums, with CSComm as an envelope holding an int32
 * size, a raw MsgType number and up to seven optional nested messages, and Account nesting
 * repeated Device and MyFriends lists. Every message keeps private fields behind an immutable
 * DEFAULT_INSTANCE, and its Builder calls copyOnWrite before each change and then the message's
 * private setter. writeTo and getSerializedSize emit only non-default fields, in ascending field
 * number, followed by any unknown fields kept from parsing. Static parseFrom methods hand
 * DEFAULT_INSTANCE to the library, which calls dynamicMethod with MERGE_FROM_STREAM to fill a
 * fresh instance tag by tag. The enums map wire numbers to constants and back.
 */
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

/**
 * Acts only as a namespace for the nested message, builder, read-interface and enum types. The
 * private constructor on the next line keeps it from being instantiated, and registerAllExtensions
 * at the end has nothing to add to a registry.
 */
public final class CSCommOuterClass {
  private CSCommOuterClass() {}
  /**
   * Read-only view shared by CSComm and CSComm.Builder, so code that only inspects fields can
   * accept either one. The has methods report whether a nested message reference is set, while the
   * scalar getters cannot tell a zero from an absent value.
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
   * Envelope message with two scalar fields and seven nested-message fields, each nested one
   * stored as a nullable reference where null means absent. Instances are filled either by the
   * Builder through the private setters or by dynamicMethod while parsing, and are read through
   * the public getters.
   */
  public  static final class CSComm extends
      GeneratedMessageLite<
          CSComm, CSComm.Builder> implements
      CSCommOrBuilder {
    /**
     * Leaves msgSize_ and msgType_ at 0 and all seven nested references at null, which is exactly
     * the state writeTo treats as empty, so a new instance serializes to no bytes apart from
     * unknown fields.
     */
    private CSComm() {
    }
    public static final int MSG_SIZE_FIELD_NUMBER = 1;
    /**
     * Proto3-style scalar: 0 doubles as "not set", so a message with msgSize_ 0 writes nothing for
     * field 1, and parsing those bytes gives 0 again.
     */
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
      
      // In the shown code only Builder.setMsgSize calls this, after copyOnWrite has given the
      // builder its own instance, so neither the default instance nor an already built message is
      // changed by it.
      msgSize_ = value;
    }
    /**
     * <code>int32 msg_size = 1;</code>
     */
    private void clearMsgSize() {

      // Setting 0 makes writeTo skip field 1, so a cleared message and one where the field was
      // never set produce identical bytes.
      msgSize_ = 0;
    }

    public static final int MSG_TYPE_FIELD_NUMBER = 2;
    /**
     * Holds the raw wire number rather than a MsgType constant, so a number that MsgType does not
     * list survives parsing and is written back unchanged by writeTo.
     */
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
      // forNumber maps the stored number to its constant, for example 524289 to MSG_LoginRequest;
      // a number with no constant, such as 524294, gives null, which the next line turns into
      // UNRECOGNIZED while getMsgTypeValue still returns the raw number.
      MsgType result = MsgType.forNumber(msgType_);
      return result == null ? MsgType.UNRECOGNIZED : result;
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @param value The enum numeric value on the wire for msgType to set.
     */
    private void setMsgTypeValue(int value) {
        // Stores any int without checking it against MsgType, which is the only way in this class
        // to put a number that has no constant into field 2.
        msgType_ = value;
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     * @param value The msgType to set.
     */
    private void setMsgType(MsgType value) {
      // A null argument throws before the field is touched; passing UNRECOGNIZED also fails,
      // because its getNumber throws IllegalArgumentException, so the old value stays in place.
      if (value == null) {
        throw new NullPointerException();
      }
      
      msgType_ = value.getNumber();
    }
    /**
     * <code>.MsgType msg_type = 2;</code>
     */
    private void clearMsgType() {
      
      // 0 is MSG_ZERO's number, the value writeTo compares against, so after clearing, field 2 is
      // left out of the output.
      msgType_ = 0;
    }

    public static final int USR_ACCOUNT_FIELD_NUMBER = 3;
    /**
     * null means field 3 is absent; unlike the scalar fields, this lets a set-but-empty Account be
     * told apart from no Account at all.
     */
    private Account usrAccount_;
    /**
     * <code>.Account usr_account = 3;</code>
     * @return Whether the usrAccount field is set.
     */
    @java.lang.Override
    public boolean hasUsrAccount() {
      // Tests the reference only, so a field set to Account.getDefaultInstance() still counts as
      // present, and writeTo emits it as an empty nested message of two bytes (tag 26 followed by
      // length 0).
      return usrAccount_ != null;
    }
    /**
     * <code>.Account usr_account = 3;</code>
     * @return The usrAccount.
     */
    @java.lang.Override
    public Account getUsrAccount() {
      // Never returns null: an absent field reads as the immutable default Account, so callers can
      // chain getters without checking hasUsrAccount first.
      return usrAccount_ == null ? Account.getDefaultInstance() : usrAccount_;
    }
    /**
     * <code>.Account usr_account = 3;</code>
     * @param value The usrAccount to set.
     */
    private void setUsrAccount(Account value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the given instance itself; this setter makes no copy of it.
      usrAccount_ = value;
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void setUsrAccount(Account.Builder builderForValue) {
      // Takes whatever builderForValue holds at this moment; the builder parameter itself is not
      // kept, so later changes made through it do not reach this field.
      usrAccount_ = builderForValue.build();
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void mergeUsrAccount(Account value) {
      // Merges only when a real value is already present; the default instance is compared by
      // identity, so a field holding it is simply replaced rather than merged.
      if (usrAccount_ != null &&
          usrAccount_ != Account.getDefaultInstance()) {
        // Builds a copy of the current Account with value merged over it: for example, current
        // account_ "a" and pwd_ "p" merged with a value holding only pwd_ "q" yields account_ "a"
        // and pwd_ "q", and lists in value are added after the current elements.
        usrAccount_ =
          Account.newBuilder(usrAccount_).mergeFrom(value).buildPartial();
      } else {
        // With nothing usable to merge into, the argument becomes the field value directly, just
        // as the plain setter would store it.
        usrAccount_ = value;
      }
      
    }
    /**
     * <code>.Account usr_account = 3;</code>
     */
    private void clearUsrAccount() {  usrAccount_ = null;
      
    }

    public static final int DEV_REGISTER_FIELD_NUMBER = 4;
    /**
     * Field 4, with the same null-means-absent rule as usrAccount_; hasDevRegister and writeTo
     * both test this reference.
     */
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
      // An absent field reads as the immutable default RegisterDevice, never as null, so getters
      // on the result can be called directly.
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
      // Same rule as mergeUsrAccount: merge into an existing non-default value, otherwise replace;
      // a current RegisterDevice with cid_ set, merged with one carrying only devName_, keeps cid_
      // and takes devName_.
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
    /**
     * Field 5, nullable with null meaning absent; a RegisterRequest whose byte fields are all
     * empty is still written when this reference is non-null.
     */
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
      // Falls back to the immutable default RegisterRequest, whose ten byte fields are all
      // ByteString.EMPTY.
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
      // Merging copies every byte field that is non-empty in value onto a copy of the current
      // RegisterRequest; fields empty in value keep their current contents.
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
    /**
     * Field 6, nullable; only a non-null value is written, even if all of its own fields are at
     * their defaults.
     */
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
      // Absent reads as the default LoginRequest, whose req_ is 0 and whose getReq therefore
      // returns MSG_ZERO.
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
      // Merge into an existing non-default LoginRequest; nonzero req_ and dataSyncId_ and
      // non-empty byte fields of value win, the rest are kept.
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
    /**
     * Field 7 holds one MyFriends entry, not a list; repeated occurrences of this field on the
     * wire are merged into a single value by the parser.
     */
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
      // Absent reads as the default MyFriends with all five byte fields empty.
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
      // Same merge rule; non-empty byte fields of value replace the current ones, empty ones leave
      // them.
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
    /**
     * Field 8; hasResult separates a missing Result from one whose success_ and errorCode_ are
     * both 0, which the scalar getters alone cannot do.
     */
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
      // Absent reads as the default Result, so getSuccess and getErrorCode on it return 0.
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
      // Merge into an existing non-default Result; a value with only errorCode_ set keeps the
      // current success_ and errorMsg_.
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
    /**
     * Field 9, the highest field number here, so writeTo emits it last among the known fields.
     */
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
      // Absent reads as the default NetConfig, with empty byte fields and timeZone_ 0.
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
      // Merge into an existing non-default NetConfig; a nonzero timeZone_ in value replaces the
      // current one, a zero leaves it.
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

    /**
     * Emits fields in ascending field number and skips each one at its default (0 for the int,
     * MSG_ZERO for the type, null for nested messages); the conditions must stay in step with
     * getSerializedSize, because nested messages are written with a length computed there.
     */
    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (msgSize_ != 0) {
        output.writeInt32(1, msgSize_);
      }
      // Compares against MSG_ZERO's number, 0; a raw number with no MsgType constant is still
      // written, because the test is on the stored int, not on the enum.
      if (msgType_ != MsgType.MSG_ZERO.getNumber()) {
        output.writeEnum(2, msgType_);
      }
      if (usrAccount_ != null) {
        // The null check above means the getter returns usrAccount_ itself here, not the default
        // instance.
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
      // Appends the fields the parser did not recognise, so bytes carrying field numbers unknown
      // to this class are passed along unchanged on re-serialization.
      unknownFields.writeTo(output);
    }

    /**
     * Returns the encoded length and caches it in memoizedSerializedSize, where -1 means not yet
     * computed. Example: msgSize_ 300, msgType_ 524289 and usrAccount_ set to an empty Account
     * give 3 bytes (tag plus two-byte varint) + 4 bytes (tag plus three-byte varint) + 2 bytes
     * (tag plus zero length) = 9.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // A cached value is returned without looking at the fields again.
      if (size != -1) return size;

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
        // computeMessageSize counts the tag, the varint length prefix and the nested message's own
        // getSerializedSize, which is cached inside that message in the same way.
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
      size += unknownFields.getSerializedSize();
      // The cached size is returned on every later call, so it is only right while the fields stay
      // as they were when it was first computed.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE to the library, which creates a new instance
     * and fills it through dynamicMethod with MERGE_FROM_STREAM; malformed input is reported as
     * the declared InvalidProtocolBufferException.
     */
    public static CSComm parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry variants pass extensionRegistry along to the stream case of dynamicMethod,
     * which throws NullPointerException when it is null.
     */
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
    /**
     * Reads the whole stream as one message, so it fits a stream that carries nothing else;
     * several messages in one stream need the delimited form below.
     */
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
     * Reads a varint length prefix first and then only that many bytes, so messages written one
     * after another with their lengths can be read back in sequence.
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
    /**
     * Reads from the caller's CodedInputStream at its current position until tag 0 or the end of
     * input.
     */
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

    /**
     * Starts from DEFAULT_INSTANCE, so the builder begins with every field unset.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    /**
     * Starts from prototype's values; later changes through the builder do not reach prototype.
     */
    public static Builder newBuilder(CSComm prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Single dispatch point the lite runtime calls for generic operations: arg0 and arg1 carry a
     * visitor and the other message for VISIT, or the input stream and extension registry for
     * MERGE_FROM_STREAM, and are unused by the other cases.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with all fields at their defaults, which the runtime uses as the target
          // of parsing and copying.
          return new CSComm();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze: CSComm has no list fields, unlike Account, whose handler makes its
          // four lists immutable.
          return null;
        }
        case NEW_BUILDER: {
          // The builder wraps DEFAULT_INSTANCE, as its private constructor shows.
          return new Builder();
        }
        case VISIT: {
          // Combines this instance with other field by field; for scalars the visitor is told
          // whether each side is nonzero. Under merging, a nonzero value in other replaces this
          // one, so msgSize_ 5 merged with 0 stays 5 and merged with 7 becomes 7.
          Visitor visitor = (Visitor) arg0;
          CSComm other = (CSComm) arg1;
          msgSize_ = visitor.visitInt(msgSize_ != 0, msgSize_,
              other.msgSize_ != 0, other.msgSize_);
          msgType_ = visitor.visitInt(msgType_ != 0, msgType_,
              other.msgType_ != 0, other.msgType_);
          // visitMessage decides what to do with two nested references; when merging and both are
          // present, the nested messages are merged rather than replaced.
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
          // The arguments are the input stream and a registry; the registry is required even
          // though this message declares no extensions.
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          // Each pass reads one tag and handles one field, so a field seen twice is processed
          // twice: scalars end with the last value, nested messages are merged.
          while (!done) {
            try {
              // readTag returns 0 at the end of the input, which the next case uses to stop the
              // loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint read as int32.
                case 8: {
                  msgSize_ = input.readInt32();
                  break;
                }
                case 16: {
                  // Field 2, tag 16 (2 << 3 | 0); the number is stored raw, so a value without a
                  // MsgType constant is kept as read.
                  int rawValue = input.readEnum();
                  msgType_ = rawValue;
                  break;
                }
                // Tag 26 is field 3 with wire type 2 (3 << 3 | 2), a length-delimited nested
                // Account.
                case 26: {
                  Account.Builder subBuilder = null;
                  // When field 3 was already set, its current value is kept in a builder so the
                  // new occurrence is merged into it: a first occurrence with account_ "a" and a
                  // second with only pwd_ "p" give one Account holding both.
                  if (usrAccount_ != null) {
                    subBuilder = usrAccount_.toBuilder();
                  }
                  // Parses the nested message with Account's own parser, which runs Account's
                  // dynamicMethod on the bytes inside the length prefix.
                  usrAccount_ = input.readMessage(Account.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(usrAccount_);
                    usrAccount_ = subBuilder.buildPartial();
                  }
                  break;
                }
                // Fields 4 to 9 follow the same pattern: tags 34, 42, 50, 58, 66 and 74 are field
                // numbers 4 through 9 shifted left three bits with wire type 2.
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
                // Last known field; any tag above 74 or with an unexpected wire type ends up in
                // the default branch below.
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
                // Any other tag goes to parseUnknownField, which keeps the field's bytes in
                // unknownFields for writeTo; a false result ends the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in
              // RuntimeException with the partly filled message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Other IOExceptions are first turned into InvalidProtocolBufferException, so every
              // parse failure carries one exception type and the partial message.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Also reached after the stream loop ends; the parsed values are in this instance, while
          // the value returned is the default instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Copies the volatile field to a local first, so the common path reads it once; the
          // second check inside the lock stops two threads from each installing a parser.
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
        // Reports 1 for every instance, so the runtime treats each CSComm as initialized; there
        // are no required fields to check.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        // Nothing is stored, since the answer above never changes.
        return null;
      }
      }
      // Reached only for MethodToInvoke values without a case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty message: the Builder starts from it, absent nested fields are never read from
     * it, and every parseFrom passes it as the prototype.
     */
    private static final CSComm DEFAULT_INSTANCE = new CSComm();
    static {
      // Frozen before any caller can reach it, so builders must copy it before any change.
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Created lazily in the GET_PARSER case; volatile so that a parser set by one thread is seen
     * fully constructed by others.
     */
    private static volatile com.google.protobuf.Parser<CSComm> PARSER;

    public static CSComm getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Asks the default instance for its parser, which lands in the GET_PARSER case of
     * dynamicMethod.
     */
    public static Parser<CSComm> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Mutable front for building a CSComm: every setter, merge and clear calls copyOnWrite and
     * then the message's private method of the same name, and every getter reads the wrapped
     * instance without copying.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          CSComm, Builder> implements
        CSCommOrBuilder {
      private Builder() {
        // Wraps DEFAULT_INSTANCE; the first change copies it, so the shared default is never
        // modified.
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getMsgSize() {
        return instance.getMsgSize();
      }
      public Builder setMsgSize(int value) {
        // copyOnWrite runs first so that a message already returned by build keeps its value when
        // the builder is changed afterwards.
        copyOnWrite();
        instance.setMsgSize(value);
        return this;
      }
      public Builder clearMsgSize() {
        copyOnWrite();
        instance.clearMsgSize();
        return this;
      }

      @Override
      public int getMsgTypeValue() {
        return instance.getMsgTypeValue();
      }
      public Builder setMsgTypeValue(int value) {
        // Accepts numbers without a MsgType constant; getMsgType then reports UNRECOGNIZED while
        // getMsgTypeValue returns the number itself.
        copyOnWrite();
        instance.setMsgTypeValue(value);
        return this;
      }
      @Override
      public MsgType getMsgType() {
        return instance.getMsgType();
      }
      public Builder setMsgType(MsgType value) {
        // A null or UNRECOGNIZED value throws in the private setter, after copyOnWrite has already
        // run, so the builder may hold a fresh copy but its field values are unchanged.
        copyOnWrite();
        instance.setMsgType(value);
        return this;
      }
      public Builder clearMsgType() {
        // Puts field 2 back to 0, which writeTo omits.
        copyOnWrite();
        instance.clearMsgType();
        return this;
      }

      @Override
      public boolean hasUsrAccount() {
        // Reads the wrapped instance without copying, so checking presence never triggers a copy.
        return instance.hasUsrAccount();
      }
      @Override
      public Account getUsrAccount() {
        return instance.getUsrAccount();
      }
      public Builder setUsrAccount(Account value) {
        // null is rejected by the private setter with NullPointerException; the field keeps its
        // value.
        copyOnWrite();
        instance.setUsrAccount(value);
        return this;
        }
      public Builder setUsrAccount(
          Account.Builder builderForValue) {
        // Builds builderForValue at the time of this call; later edits to that builder need
        // another call to reach this one.
        copyOnWrite();
        instance.setUsrAccount(builderForValue);
        return this;
      }
      public Builder mergeUsrAccount(Account value) {
        // Merges into an existing non-default Account, or stores the value when the field is
        // absent or holds the default instance.
        copyOnWrite();
        instance.mergeUsrAccount(value);
        return this;
      }
      /**
       * Sets the reference back to null, so hasUsrAccount becomes false and getUsrAccount returns
       * the default Account.
       */
      public Builder clearUsrAccount() {  copyOnWrite();
        instance.clearUsrAccount();
        return this;
      }

      @Override
      public boolean hasDevRegister() {
        return instance.hasDevRegister();
      }
      @Override
      public RegisterDevice getDevRegister() {
        return instance.getDevRegister();
      }
      public Builder setDevRegister(RegisterDevice value) {
        // null throws NullPointerException inside the private setter after the copy.
        copyOnWrite();
        instance.setDevRegister(value);
        return this;
        }
      public Builder setDevRegister(
          RegisterDevice.Builder builderForValue) {
        copyOnWrite();
        instance.setDevRegister(builderForValue);
        return this;
      }
      public Builder mergeDevRegister(RegisterDevice value) {
        // Merges into an existing non-default RegisterDevice or stores value directly, following
        // the message's mergeDevRegister rule.
        copyOnWrite();
        instance.mergeDevRegister(value);
        return this;
      }
      /**
       * After clearing, hasDevRegister is false and writeTo skips field 4.
       */
      public Builder clearDevRegister() {  copyOnWrite();
        instance.clearDevRegister();
        return this;
      }

      @Override
      public boolean hasRegRequest() {
        return instance.hasRegRequest();
      }
      @Override
      public RegisterRequest getRegRequest() {
        return instance.getRegRequest();
      }
      public Builder setRegRequest(RegisterRequest value) {
        copyOnWrite();
        // Stores the given RegisterRequest; a null argument throws NullPointerException.
        instance.setRegRequest(value);
        return this;
        }
      public Builder setRegRequest(
          RegisterRequest.Builder builderForValue) {
        copyOnWrite();
        instance.setRegRequest(builderForValue);
        return this;
      }
      public Builder mergeRegRequest(RegisterRequest value) {
        // Field-wise merge of RegisterRequest byte fields: non-empty ones in value replace the
        // current ones.
        copyOnWrite();
        instance.mergeRegRequest(value);
        return this;
      }
      public Builder clearRegRequest() {  copyOnWrite();
        instance.clearRegRequest();
        return this;
      }

      @Override
      public boolean hasLoginRequest() {
        return instance.hasLoginRequest();
      }
      @Override
      public LoginRequest getLoginRequest() {
        return instance.getLoginRequest();
      }
      public Builder setLoginRequest(LoginRequest value) {
        copyOnWrite();
        // Stores the given LoginRequest; a null argument throws NullPointerException.
        instance.setLoginRequest(value);
        return this;
        }
      public Builder setLoginRequest(
          LoginRequest.Builder builderForValue) {
        copyOnWrite();
        instance.setLoginRequest(builderForValue);
        return this;
      }
      public Builder mergeLoginRequest(LoginRequest value) {
        // Merges into an existing non-default LoginRequest, otherwise stores value directly.
        copyOnWrite();
        instance.mergeLoginRequest(value);
        return this;
      }
      public Builder clearLoginRequest() {  copyOnWrite();
        instance.clearLoginRequest();
        return this;
      }

      @Override
      public boolean hasMyFriends() {
        return instance.hasMyFriends();
      }
      @Override
      public MyFriends getMyFriends() {
        return instance.getMyFriends();
      }
      public Builder setMyFriends(MyFriends value) {
        copyOnWrite();
        // Stores the given MyFriends; a null argument throws NullPointerException.
        instance.setMyFriends(value);
        return this;
        }
      public Builder setMyFriends(
          MyFriends.Builder builderForValue) {
        copyOnWrite();
        instance.setMyFriends(builderForValue);
        return this;
      }
      public Builder mergeMyFriends(MyFriends value) {
        // Merges into an existing non-default MyFriends, otherwise stores value directly.
        copyOnWrite();
        instance.mergeMyFriends(value);
        return this;
      }
      public Builder clearMyFriends() {  copyOnWrite();
        instance.clearMyFriends();
        return this;
      }

      @Override
      public boolean hasResult() {
        return instance.hasResult();
      }
      @Override
      public Result getResult() {
        return instance.getResult();
      }
      public Builder setResult(Result value) {
        copyOnWrite();
        // Stores the given Result; a null argument throws NullPointerException.
        instance.setResult(value);
        return this;
        }
      public Builder setResult(
          Result.Builder builderForValue) {
        copyOnWrite();
        instance.setResult(builderForValue);
        return this;
      }
      public Builder mergeResult(Result value) {
        // Merges into an existing non-default Result: nonzero ints and non-empty errorMsg_ of
        // value win.
        copyOnWrite();
        instance.mergeResult(value);
        return this;
      }
      public Builder clearResult() {  copyOnWrite();
        instance.clearResult();
        return this;
      }

      @Override
      public boolean hasNetCfg() {
        return instance.hasNetCfg();
      }
      @Override
      public NetConfig getNetCfg() {
        return instance.getNetCfg();
      }
      public Builder setNetCfg(NetConfig value) {
        copyOnWrite();
        // Stores the given NetConfig; a null argument throws NullPointerException.
        instance.setNetCfg(value);
        return this;
        }
      public Builder setNetCfg(
          NetConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setNetCfg(builderForValue);
        return this;
      }
      public Builder mergeNetCfg(NetConfig value) {
        // Merges into an existing non-default NetConfig, otherwise stores value directly.
        copyOnWrite();
        instance.mergeNetCfg(value);
        return this;
      }
      /**
       * After clearing, hasNetCfg is false and field 9 is no longer written.
       */
      public Builder clearNetCfg() {  copyOnWrite();
        instance.clearNetCfg();
        return this;
      }
    }
  }

  /**
   * Message with three byte-string fields and an int32 field; its Builder and its static default
   * come after dynamicMethod, and its stream case returns directly instead of falling through.
   */
  public static final class NetConfig extends
      GeneratedMessageLite<NetConfig, NetConfig.Builder> implements
      NetConfigOrBuilder {
    /**
     * Declared before DEFAULT_INSTANCE; it has no initializer, so it stays null until the
     * GET_PARSER case fills it.
     */
    private static volatile Parser<NetConfig> PARSER;

    /**
     * Every byte field starts at ByteString.EMPTY rather than null, so the getters and the isEmpty
     * tests in writeTo never meet null.
     */
    private NetConfig() {
      wifiSsid_ = ByteString.EMPTY;
      wifiPsk_ = ByteString.EMPTY;
      wifiBssid_ = ByteString.EMPTY;
    }
    public static final int WIFI_SSID_FIELD_NUMBER = 1;
    /**
     * Field 1; an empty value is not written, so empty and unset cannot be told apart after a
     * round trip.
     */
    private ByteString wifiSsid_;
    @Override
    public ByteString getWifiSsid() {
      return wifiSsid_;
    }
    private void setWifiSsid(ByteString value) {
      if (value == null) {
    // null throws NullPointerException; to empty the field, use clearWifiSsid or pass
    // ByteString.EMPTY.
    throw new NullPointerException();
  }

      wifiSsid_ = value;
    }
    private void clearWifiSsid() {

      // Copies the default instance's value, which its constructor set to ByteString.EMPTY.
      wifiSsid_ = getDefaultInstance().getWifiSsid();
    }

    public static final int WIFI_PSK_FIELD_NUMBER = 2;
    /**
     * Field 2, handled exactly like wifiSsid_: EMPTY by default and left off the wire when empty.
     */
    private ByteString wifiPsk_;
    @Override
    public ByteString getWifiPsk() {
      return wifiPsk_;
    }
    private void setWifiPsk(ByteString value) {
      if (value == null) {
    // Rejects null so that writeTo's isEmpty test on this field never meets null.
    throw new NullPointerException();
  }

      wifiPsk_ = value;
    }
    private void clearWifiPsk() {

      wifiPsk_ = getDefaultInstance().getWifiPsk();
    }

    public static final int WIFI_BSSID_FIELD_NUMBER = 3;
    /**
     * Field 3, EMPTY by default; writeTo emits it after fields 1 and 2.
     */
    private ByteString wifiBssid_;
    @Override
    public ByteString getWifiBssid() {
      return wifiBssid_;
    }
    private void setWifiBssid(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      wifiBssid_ = value;
    }
    private void clearWifiBssid() {

      wifiBssid_ = getDefaultInstance().getWifiBssid();
    }

    public static final int TIME_ZONE_FIELD_NUMBER = 4;
    /**
     * Field 4, written as a plain int32 varint: 8 takes one byte, but any negative value takes
     * ten, because int32 is sign-extended to 64 bits on the wire.
     */
    private int timeZone_;
    @Override
    public int getTimeZone() {
      return timeZone_;
    }
    private void setTimeZone(int value) {
      
      timeZone_ = value;
    }
    private void clearTimeZone() {
      
      // 0 is the value writeTo skips, so a cleared timeZone_ disappears from the output.
      timeZone_ = 0;
    }

    /**
     * Emits the non-empty byte fields and a nonzero timeZone_ in field order, then unknown fields;
     * the tests match those in getSerializedSize one for one.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!wifiSsid_.isEmpty()) {
        output.writeBytes(1, wifiSsid_);
      }
      if (!wifiPsk_.isEmpty()) {
        output.writeBytes(2, wifiPsk_);
      }
      if (!wifiBssid_.isEmpty()) {
        output.writeBytes(3, wifiBssid_);
      }
      if (timeZone_ != 0) {
        output.writeInt32(4, timeZone_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: wifiSsid_ of 4 bytes and timeZone_ 8 give (1 tag + 1 length + 4) + (1 tag + 1
     * value) = 8 bytes, which is cached in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!wifiSsid_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(1, wifiSsid_);
      }
      if (!wifiPsk_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(2, wifiPsk_);
      }
      if (!wifiBssid_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(3, wifiBssid_);
      }
      if (timeZone_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(4, timeZone_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static NetConfig parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Same delegation as the CSComm parsers, with NetConfig's DEFAULT_INSTANCE as the prototype.
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NetConfig parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NetConfig parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NetConfig parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NetConfig parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NetConfig parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NetConfig parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static NetConfig parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NetConfig parseDelimitedFrom(InputStream input)
        throws IOException {
      // Reads one length-prefixed NetConfig, leaving the stream positioned after it.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NetConfig parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NetConfig parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static NetConfig parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from DEFAULT_INSTANCE, so all fields begin empty or 0.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NetConfig prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Same dispatch as CSComm.dynamicMethod, but each case returns on its own and unknown method
     * values reach the explicit default at the end.
     */
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new NetConfig();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // NetConfig has no list fields, so there is nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          NetConfig other = (NetConfig) arg1;
          // Presence is tested by identity with ByteString.EMPTY, not by isEmpty, so a different
          // zero-length ByteString counts as set here while writeTo would still skip it.
          wifiSsid_ = visitor.visitByteString(wifiSsid_ != ByteString.EMPTY, wifiSsid_,
              other.wifiSsid_ != ByteString.EMPTY, other.wifiSsid_);
          wifiPsk_ = visitor.visitByteString(wifiPsk_ != ByteString.EMPTY, wifiPsk_,
              other.wifiPsk_ != ByteString.EMPTY, other.wifiPsk_);
          wifiBssid_ = visitor.visitByteString(wifiBssid_ != ByteString.EMPTY, wifiBssid_,
              other.wifiBssid_ != ByteString.EMPTY, other.wifiBssid_);
          // timeZone_ counts as present only when nonzero, so merging a message whose timeZone_ is
          // 0 keeps the current value.
          timeZone_ = visitor.visitInt(timeZone_ != 0, timeZone_,
              other.timeZone_ != 0, other.timeZone_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          // A null registry throws before anything is read, so the stream position is unchanged.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              // Tags are (field number << 3) | wire type; tag 0 ends the stream.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is field 1 as length-delimited bytes (1 << 3 | 2); a later occurrence of
                // the same field replaces the earlier one.
                case 10:
                  wifiSsid_ = input.readBytes();
                  break;
                case 18:
                  wifiPsk_ = input.readBytes();
                  break;
                case 26:
                  wifiBssid_ = input.readBytes();
                  break;
                // Tag 32 is field 4 as a varint (4 << 3 | 0); like the byte fields, the last
                // occurrence wins.
                case 32:
                  timeZone_ = input.readInt32();
                  break;
                default:
                  // Unknown tags are kept in unknownFields; a false result ends the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            } catch (InvalidProtocolBufferException e) {
              // The partly filled instance is attached to the exception before it is wrapped.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          // Returns the default instance; the parsed values live in this instance, not in the
          // returned object.
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Reads the volatile field directly instead of through a local copy; the check repeated
          // inside the lock keeps one parser per class.
          if (PARSER == null) {
            synchronized (NetConfig.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        default:
          // Any MethodToInvoke value without a case above throws.
          throw new UnsupportedOperationException();
      }
    }

    /**
     * Builder for NetConfig: each set and clear calls copyOnWrite and then the private setter, and
     * the getters read the wrapped instance without copying.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          NetConfig, Builder> implements
        NetConfigOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public ByteString getWifiSsid() {
        return instance.getWifiSsid();
      }
      public Builder setWifiSsid(ByteString value) {
        copyOnWrite();
        // A null value throws NullPointerException inside the private setter, after the copy has
        // been made.
        instance.setWifiSsid(value);
        return this;
      }
      public Builder clearWifiSsid() {
        copyOnWrite();
        instance.clearWifiSsid();
        return this;
      }

      @Override
      public ByteString getWifiPsk() {
        return instance.getWifiPsk();
      }
      public Builder setWifiPsk(ByteString value) {
        copyOnWrite();
        instance.setWifiPsk(value);
        return this;
      }
      public Builder clearWifiPsk() {
        copyOnWrite();
        instance.clearWifiPsk();
        return this;
      }

      @Override
      public ByteString getWifiBssid() {
        return instance.getWifiBssid();
      }
      public Builder setWifiBssid(ByteString value) {
        copyOnWrite();
        instance.setWifiBssid(value);
        return this;
      }
      public Builder clearWifiBssid() {
        copyOnWrite();
        instance.clearWifiBssid();
        return this;
      }

      @Override
      public int getTimeZone() {
        return instance.getTimeZone();
      }
      public Builder setTimeZone(int value) {
        copyOnWrite();
        // Any int is accepted; 0 makes writeTo omit field 4.
        instance.setTimeZone(value);
        return this;
      }
      public Builder clearTimeZone() {
        copyOnWrite();
        instance.clearTimeZone();
        return this;
      }
    }

    public static NetConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<NetConfig> parser() {
      // Lands in the GET_PARSER case of dynamicMethod, creating the parser on first use.
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Built when the class initializes; the static block below freezes it before any method can
     * use it.
     */
    private static final NetConfig DEFAULT_INSTANCE
        = new NetConfig();

    static {
      DEFAULT_INSTANCE.makeImmutable();
    }
  }

  /**
   * Read interface with the four NetConfig getters, implemented by both NetConfig and its Builder.
   */
  public interface NetConfigOrBuilder extends
      MessageLiteOrBuilder {

    int getTimeZone();

    ByteString getWifiBssid();

    ByteString getWifiPsk();

    ByteString getWifiSsid();
  }

  /**
   * Message with one int32 field and seven byte-string fields, numbered 1 to 8; building,
   * serializing and parsing follow the same scheme as NetConfig.
   */
  public static final class Device extends
      GeneratedMessageLite<Device, Device.Builder> implements
      DeviceOrBuilder {
    /**
     * All seven byte fields start at ByteString.EMPTY and binded_ starts at 0, which is the
     * all-defaults state writeTo emits as nothing.
     */
    private Device() {
      resetId_ = com.google.protobuf.ByteString.EMPTY;
      p2PPwd_ = com.google.protobuf.ByteString.EMPTY;
      cid_ = com.google.protobuf.ByteString.EMPTY;
      uuid_ = com.google.protobuf.ByteString.EMPTY;
      devpb_ = com.google.protobuf.ByteString.EMPTY;
      customer_ = com.google.protobuf.ByteString.EMPTY;
      devName_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int BINDED_FIELD_NUMBER = 1;
    /**
     * Field 1, an int32; 0 is not written, so 0 and unset read the same after a round trip.
     */
    private int binded_;
    public int getBinded() {
      return binded_;
    }
    private void setBinded(int value) {
      
      binded_ = value;
    }
    private void clearBinded() {
      
      binded_ = 0;
    }

    public static final int RESET_ID_FIELD_NUMBER = 2;
    /**
     * Field 2; empty means absent on the wire.
     */
    private com.google.protobuf.ByteString resetId_;
    public com.google.protobuf.ByteString getResetId() {
      return resetId_;
    }
    private void setResetId(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      resetId_ = value;
    }
    private void clearResetId() {
      
      resetId_ = getDefaultInstance().getResetId();
    }

    public static final int P2P_PWD_FIELD_NUMBER = 3;
    /**
     * Field 3 in Device; Account and RegisterDevice use the same name but field numbers 4 and 3
     * respectively, so the bytes are not interchangeable.
     */
    private com.google.protobuf.ByteString p2PPwd_;
    public com.google.protobuf.ByteString getP2PPwd() {
      return p2PPwd_;
    }
    private void setP2PPwd(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      p2PPwd_ = value;
    }
    private void clearP2PPwd() {
      
      p2PPwd_ = getDefaultInstance().getP2PPwd();
    }

    public static final int CID_FIELD_NUMBER = 4;
    /**
     * Field 4 in Device, while RegisterDevice carries cid_ as field 2.
     */
    private com.google.protobuf.ByteString cid_;
    public com.google.protobuf.ByteString getCid() {
      return cid_;
    }
    private void setCid(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      cid_ = value;
    }
    private void clearCid() {
      
      cid_ = getDefaultInstance().getCid();
    }

    public static final int UUID_FIELD_NUMBER = 5;
    /**
     * Field 5 in Device, field 6 in RegisterDevice.
     */
    private com.google.protobuf.ByteString uuid_;
    public com.google.protobuf.ByteString getUuid() {
      return uuid_;
    }
    private void setUuid(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      uuid_ = value;
    }
    private void clearUuid() {
      
      uuid_ = getDefaultInstance().getUuid();
    }

    public static final int DEVPB_FIELD_NUMBER = 6;
    /**
     * Field 6 in Device, field 5 in RegisterDevice.
     */
    private com.google.protobuf.ByteString devpb_;
    public com.google.protobuf.ByteString getDevpb() {
      return devpb_;
    }
    private void setDevpb(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      devpb_ = value;
    }
    private void clearDevpb() {
      
      devpb_ = getDefaultInstance().getDevpb();
    }

    public static final int CUSTOMER_FIELD_NUMBER = 7;
    /**
     * Field 7 in Device, field 4 in RegisterDevice.
     */
    private com.google.protobuf.ByteString customer_;
    public com.google.protobuf.ByteString getCustomer() {
      return customer_;
    }
    private void setCustomer(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      customer_ = value;
    }
    private void clearCustomer() {
      
      customer_ = getDefaultInstance().getCustomer();
    }

    public static final int DEV_NAME_FIELD_NUMBER = 8;
    /**
     * Field 8 in Device, field 7 in RegisterDevice; the shared names do not mean shared field
     * numbers.
     */
    private com.google.protobuf.ByteString devName_;
    public com.google.protobuf.ByteString getDevName() {
      return devName_;
    }
    private void setDevName(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      devName_ = value;
    }
    private void clearDevName() {
      
      devName_ = getDefaultInstance().getDevName();
    }

    /**
     * Emits binded_ when nonzero and each byte field when non-empty, in field order 1 to 8, then
     * unknown fields.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      if (binded_ != 0) {
        output.writeInt32(1, binded_);
      }
      if (!resetId_.isEmpty()) {
        output.writeBytes(2, resetId_);
      }
      if (!p2PPwd_.isEmpty()) {
        output.writeBytes(3, p2PPwd_);
      }
      if (!cid_.isEmpty()) {
        output.writeBytes(4, cid_);
      }
      if (!uuid_.isEmpty()) {
        output.writeBytes(5, uuid_);
      }
      if (!devpb_.isEmpty()) {
        output.writeBytes(6, devpb_);
      }
      if (!customer_.isEmpty()) {
        output.writeBytes(7, customer_);
      }
      if (!devName_.isEmpty()) {
        output.writeBytes(8, devName_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: binded_ 1 and a devName_ of 6 bytes give (1 tag + 1 value) + (1 tag + 1 length + 6)
     * = 10 bytes, cached in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (binded_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, binded_);
      }
      if (!resetId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, resetId_);
      }
      if (!p2PPwd_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, p2PPwd_);
      }
      if (!cid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, cid_);
      }
      if (!uuid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, uuid_);
      }
      if (!devpb_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, devpb_);
      }
      if (!customer_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, customer_);
      }
      if (!devName_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, devName_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Device parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each overload hands Device's DEFAULT_INSTANCE to the library, which parses through
      // dynamicMethod.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Device parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Device parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Device parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Device parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Device parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Device parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Device parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Device parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed Device from a stream that may hold several.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Device parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Device parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Device parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the empty default Device.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Device prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Dispatch point for the lite runtime, laid out as in CSComm: the stream case falls through to
     * return the default instance.
     */
    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Device();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Device has no list fields, so nothing needs freezing.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Device other = (Device) arg1;
          // binded_ is present only when nonzero; under merging a nonzero binded_ in other
          // replaces this one.
          binded_ = visitor.visitInt(binded_ != 0, binded_,
              other.binded_ != 0, other.binded_);
          // Byte fields count as present when they are not the ByteString.EMPTY instance itself.
          resetId_ = visitor.visitByteString(resetId_ != com.google.protobuf.ByteString.EMPTY, resetId_,
              other.resetId_ != com.google.protobuf.ByteString.EMPTY, other.resetId_);
          p2PPwd_ = visitor.visitByteString(p2PPwd_ != com.google.protobuf.ByteString.EMPTY, p2PPwd_,
              other.p2PPwd_ != com.google.protobuf.ByteString.EMPTY, other.p2PPwd_);
          cid_ = visitor.visitByteString(cid_ != com.google.protobuf.ByteString.EMPTY, cid_,
              other.cid_ != com.google.protobuf.ByteString.EMPTY, other.cid_);
          uuid_ = visitor.visitByteString(uuid_ != com.google.protobuf.ByteString.EMPTY, uuid_,
              other.uuid_ != com.google.protobuf.ByteString.EMPTY, other.uuid_);
          devpb_ = visitor.visitByteString(devpb_ != com.google.protobuf.ByteString.EMPTY, devpb_,
              other.devpb_ != com.google.protobuf.ByteString.EMPTY, other.devpb_);
          customer_ = visitor.visitByteString(customer_ != com.google.protobuf.ByteString.EMPTY, customer_,
              other.customer_ != com.google.protobuf.ByteString.EMPTY, other.customer_);
          devName_ = visitor.visitByteString(devName_ != com.google.protobuf.ByteString.EMPTY, devName_,
              other.devName_ != com.google.protobuf.ByteString.EMPTY, other.devName_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // A null registry throws before the loop starts.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          // Here the try surrounds the whole loop, so the first exception ends parsing, which is
          // also what the per-pass try in CSComm leads to.
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              // tag = (field number << 3) | wire type
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // The default is written before the other cases, but a switch chooses by value, so
                // it still handles only tags that have no case of their own.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint (1 << 3 | 0).
                case 8: {

                  binded_ = input.readInt32();
                  break;
                }
                // Tag 18 is field 2 as bytes (2 << 3 | 2); tags 26 to 66 below follow with field
                // numbers 3 to 8.
                case 18: {

                  resetId_ = input.readBytes();
                  break;
                }
                case 26: {

                  p2PPwd_ = input.readBytes();
                  break;
                }
                case 34: {

                  cid_ = input.readBytes();
                  break;
                }
                case 42: {

                  uuid_ = input.readBytes();
                  break;
                }
                case 50: {

                  devpb_ = input.readBytes();
                  break;
                }
                case 58: {

                  customer_ = input.readBytes();
                  break;
                }
                case 66: {

                  // Tag 66 is field 8 (8 << 3 | 2); the last occurrence of a byte field wins.
                  devName_ = input.readBytes();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod cannot throw checked exceptions; the partial instance
            // is attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Reached by fall-through after parsing as well as by a direct request.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (Device.class) {
              if (PARSER == null) {
                // Built on first use inside the lock; the outer check avoids locking once it
                // exists.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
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
     * Blank final assigned in the static block below; PARSER is declared after it and starts as
     * null.
     */
    private static final Device DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Device();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Device getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Device> PARSER;

    public static com.google.protobuf.Parser<Device> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Builder for Device, pairing copyOnWrite with each private setter and reading fields from the
     * wrapped instance.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Device, Builder> implements
        DeviceOrBuilder {
      // Construct using Device.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getBinded() {
        return instance.getBinded();
      }
      public Builder setBinded(int value) {
        // Any int is accepted; 0 means writeTo leaves field 1 out.
        copyOnWrite();
        instance.setBinded(value);
        return this;
      }
      public Builder clearBinded() {
        copyOnWrite();
        instance.clearBinded();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getResetId() {
        return instance.getResetId();
      }
      public Builder setResetId(com.google.protobuf.ByteString value) {
        // null throws NullPointerException in the private setter.
        copyOnWrite();
        instance.setResetId(value);
        return this;
      }
      public Builder clearResetId() {
        copyOnWrite();
        instance.clearResetId();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getP2PPwd() {
        return instance.getP2PPwd();
      }
      public Builder setP2PPwd(com.google.protobuf.ByteString value) {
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
      public com.google.protobuf.ByteString getCid() {
        return instance.getCid();
      }
      public Builder setCid(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCid(value);
        return this;
      }
      public Builder clearCid() {
        copyOnWrite();
        instance.clearCid();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getUuid() {
        return instance.getUuid();
      }
      public Builder setUuid(com.google.protobuf.ByteString value) {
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
      public com.google.protobuf.ByteString getDevpb() {
        return instance.getDevpb();
      }
      public Builder setDevpb(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDevpb(value);
        return this;
      }
      public Builder clearDevpb() {
        copyOnWrite();
        instance.clearDevpb();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getCustomer() {
        return instance.getCustomer();
      }
      public Builder setCustomer(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCustomer(value);
        return this;
      }
      public Builder clearCustomer() {
        copyOnWrite();
        instance.clearCustomer();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getDevName() {
        return instance.getDevName();
      }
      public Builder setDevName(com.google.protobuf.ByteString value) {
        // null throws NullPointerException; use clearDevName or ByteString.EMPTY to empty the
        // field.
        copyOnWrite();
        instance.setDevName(value);
        return this;
      }
      public Builder clearDevName() {
        copyOnWrite();
        instance.clearDevName();
        return this;
      }
    }

  }

  /**
   * Read interface with Device's eight getters, implemented by Device and its Builder.
   */
  public interface DeviceOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getBinded();

    com.google.protobuf.ByteString getResetId();

    com.google.protobuf.ByteString getP2PPwd();

    com.google.protobuf.ByteString getCid();

    com.google.protobuf.ByteString getUuid();

    com.google.protobuf.ByteString getDevpb();

    com.google.protobuf.ByteString getCustomer();

    com.google.protobuf.ByteString getDevName();
  }


  /**
   * Read interface for Result; the explicit abstract modifier changes nothing for an interface.
   */
  public static abstract interface ResultOrBuilder
      extends MessageLiteOrBuilder {

    int getSuccess();

    int getErrorCode();

    ByteString getErrorMsg();
  }

  /**
   * Three-field message: two int32 values and one byte string.
   */
  public  static final class Result extends
      GeneratedMessageLite<
          Result, Result.Builder> implements
      ResultOrBuilder {
    /**
     * errorMsg_ starts at ByteString.EMPTY; the two ints start at 0, so a new Result writes
     * nothing.
     */
    private Result() {
      errorMsg_ = ByteString.EMPTY;
    }
    public static final int SUCCESS_FIELD_NUMBER = 1;
    /**
     * Field 1; 0 is not written.
     */
    private int success_;

    public int getSuccess() {
      return success_;
    }

    private void setSuccess(int value) {

      success_ = value;
    }

    private void clearSuccess() {

      success_ = 0;
    }

    public static final int ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * Field 2; 0 is not written, so an errorCode_ of 0 and an absent one look the same after
     * parsing.
     */
    private int errorCode_;

    public int getErrorCode() {
      return errorCode_;
    }

    private void setErrorCode(int value) {

      errorCode_ = value;
    }

    private void clearErrorCode() {

      errorCode_ = 0;
    }

    public static final int ERROR_MSG_FIELD_NUMBER = 3;
    /**
     * Field 3; empty is not written.
     */
    private ByteString errorMsg_;

    public ByteString getErrorMsg() {
      return errorMsg_;
    }

    private void setErrorMsg(ByteString value) {
      // null is rejected so that the isEmpty tests in writeTo never meet null.
      if (value == null) {
    throw new NullPointerException();
  }

      errorMsg_ = value;
    }

    private void clearErrorMsg() {

      // Resets to the default instance's EMPTY value.
      errorMsg_ = getDefaultInstance().getErrorMsg();
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (success_ != 0) {
        output.writeInt32(1, success_);
      }
      if (errorCode_ != 0) {
        output.writeInt32(2, errorCode_);
      }
      if (!errorMsg_.isEmpty()) {
        output.writeBytes(3, errorMsg_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: success_ 1 and errorMsg_ "ok" give (1 tag + 1 value) + (1 tag + 1 length + 2) = 6
     * bytes; errorCode_ 0 adds nothing.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (success_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, success_);
      }
      if (errorCode_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, errorCode_);
      }
      if (!errorMsg_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(3, errorMsg_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Result parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
      // The unqualified parseFrom resolves to the static helper inherited from
      // GeneratedMessageLite, the same call other classes write with the class name.
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Result parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Result parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Result parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Result parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Result parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Result parseFrom(InputStream input)
            throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Result parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Result parseDelimitedFrom(InputStream input)
            throws IOException {
      // Unqualified call to the inherited delimited parser, reading a varint length first.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Result parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Result parseFrom(
            CodedInputStream input)
            throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Result parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the empty default Result.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Result prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for Result, pairing copyOnWrite with each private setter.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Result, Builder> implements
        ResultOrBuilder {
      // Construct using CSCommOuterClass.Result.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public int getSuccess() {
        return instance.getSuccess();
      }

      public Builder setSuccess(int value) {
        // copyOnWrite first, so a Result already built from this builder keeps its success_.
        copyOnWrite();
        instance.setSuccess(value);
        return this;
      }

      public Builder clearSuccess() {
        copyOnWrite();
        instance.clearSuccess();
        return this;
      }

      public int getErrorCode() {
        return instance.getErrorCode();
      }

      public Builder setErrorCode(int value) {
        copyOnWrite();
        instance.setErrorCode(value);
        return this;
      }

      public Builder clearErrorCode() {
        copyOnWrite();
        instance.clearErrorCode();
        return this;
      }

      public ByteString getErrorMsg() {
        return instance.getErrorMsg();
      }

      public Builder setErrorMsg(ByteString value) {
        copyOnWrite();
        instance.setErrorMsg(value);
        return this;
      }

      public Builder clearErrorMsg() {
        copyOnWrite();
        instance.clearErrorMsg();
        return this;
      }
    }
    // Handles the operations the lite runtime dispatches to generated messages.
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      // Dispatch point for the lite runtime; the stream case falls through to
      // GET_DEFAULT_INSTANCE.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Result();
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
          Result other = (Result) arg1;
           // Ints count as present when nonzero; under merging, nonzero values of other replace
           // these.
           success_ = visitor.visitInt(success_ != 0, success_,
                    other.success_ != 0, other.success_);
           errorCode_ = visitor.visitInt(errorCode_ != 0, errorCode_,
                    other.errorCode_ != 0, other.errorCode_);
           // errorMsg_ counts as present when it is not the ByteString.EMPTY instance itself.
           errorMsg_ = visitor.visitByteString(errorMsg_ != ByteString.EMPTY, errorMsg_,
                    other.errorMsg_ != ByteString.EMPTY, other.errorMsg_);
          MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          // A null registry throws before reading.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are kept; a false result stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {

                  // Tag 8 is field 1 as a varint (1 << 3 | 0).
                  success_ = input.readInt32();
                  break;
                }
                case 16: {

                  // Tag 16 is field 2 as a varint (2 << 3 | 0).
                  errorCode_ = input.readInt32();
                  break;
                }
                case 26: {

                  // Tag 26 is field 3 as bytes (3 << 3 | 2).
                  errorMsg_ = input.readBytes();
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Reached by fall-through once the stream loop ends, and returns the default instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {        synchronized (Result.class) {
            if (PARSER == null) {
              // Created on first use under the class lock.
              PARSER = new DefaultInstanceBasedParser<Result>(DEFAULT_INSTANCE);
            }
          }
          }
          return PARSER;
        }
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
     * Assigned and frozen in the static block below; PARSER follows and starts as null.
     */
    private static final Result DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Result();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Result getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Result> PARSER;

    public static Parser<Result> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

    /**
     * Read interface for Account, with single-value getters plus count, index and list getters for
     * the four repeated fields.
     */
    public interface AccountOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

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
   * Largest message: nine byte-string fields, the int32 syncId_ and four repeated fields holding
   * Device and MyFriends entries.
   */
  public  static final class Account extends
      GeneratedMessageLite<
          Account, Account.Builder> implements
      AccountOrBuilder {
    /**
     * The lists start as emptyProtobufList, which is not modifiable; the ensure...IsMutable
     * helpers replace each with a mutable copy before the first change.
     */
    private Account() {
      account_ = ByteString.EMPTY;
      pwd_ = ByteString.EMPTY;
      p2PPwd_ = ByteString.EMPTY;
      uuid_ = ByteString.EMPTY;
      email_ = ByteString.EMPTY;
      phone_ = ByteString.EMPTY;
      ownDev_ = emptyProtobufList();
      shareDev_ = emptyProtobufList();
      shareDevTo_ = emptyProtobufList();
      friends_ = emptyProtobufList();
      rsaPubkey_ = ByteString.EMPTY;
      rsaPrikey_ = ByteString.EMPTY;
    }
    /**
     * Only the merge branch of VISIT touches it, OR-ing in the other message's bits; no setter
     * here changes it.
     */
    private int bitField0_;
    public static final int SYNC_ID_FIELD_NUMBER = 1;
    /**
     * Field 1, written first although the read interface lists it near the end; 0 is not written.
     */
    private int syncId_;

    public int getSyncId() {
      return syncId_;
    }

    private void setSyncId(int value) {

      syncId_ = value;
    }

    private void clearSyncId() {

      syncId_ = 0;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 2;
    /**
     * Field 2; empty is not written.
     */
    private ByteString account_;

    public ByteString getAccount() {
      return account_;
    }

    private void setAccount(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      account_ = value;
    }

    private void clearAccount() {

      account_ = getDefaultInstance().getAccount();
    }

    public static final int PWD_FIELD_NUMBER = 3;
    /**
     * Field 3; empty is not written.
     */
    private ByteString pwd_;

    public ByteString getPwd() {
      return pwd_;
    }

    private void setPwd(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      pwd_ = value;
    }

    private void clearPwd() {

      pwd_ = getDefaultInstance().getPwd();
    }

    public static final int P2P_PWD_FIELD_NUMBER = 4;
    /**
     * Field 4 in Account; empty is not written.
     */
    private ByteString p2PPwd_;

    public ByteString getP2PPwd() {
      return p2PPwd_;
    }

    private void setP2PPwd(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      p2PPwd_ = value;
    }

    private void clearP2PPwd() {

      p2PPwd_ = getDefaultInstance().getP2PPwd();
    }

    public static final int UUID_FIELD_NUMBER = 5;
    /**
     * Field 5; empty is not written.
     */
    private ByteString uuid_;

    public ByteString getUuid() {
      return uuid_;
    }

    private void setUuid(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      uuid_ = value;
    }

    private void clearUuid() {

      uuid_ = getDefaultInstance().getUuid();
    }

    public static final int EMAIL_FIELD_NUMBER = 6;
    /**
     * Field 6; empty is not written.
     */
    private ByteString email_;

    public ByteString getEmail() {
      return email_;
    }

    private void setEmail(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      email_ = value;
    }

    private void clearEmail() {

      email_ = getDefaultInstance().getEmail();
    }

    public static final int PHONE_FIELD_NUMBER = 7;
    /**
     * Field 7; empty is not written.
     */
    private ByteString phone_;

    public ByteString getPhone() {
      return phone_;
    }

    private void setPhone(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      phone_ = value;
    }

    private void clearPhone() {

      phone_ = getDefaultInstance().getPhone();
    }

    public static final int OWN_DEV_FIELD_NUMBER = 8;
    /**
     * Field 8, repeated Device; each element becomes its own field-8 entry on the wire, in list
     * order.
     */
    private Internal.ProtobufList<Device> ownDev_;

    public java.util.List<Device> getOwnDevList() {
      // Returns the stored list itself, not a copy; after makeImmutable it rejects changes, and
      // the Builder wraps it in an unmodifiable view.
      return ownDev_;
    }

    public java.util.List<? extends DeviceOrBuilder> 
        getOwnDevOrBuilderList() {
      // Same list as getOwnDevList, typed as DeviceOrBuilder.
      return ownDev_;
    }

    public int getOwnDevCount() {
      return ownDev_.size();
    }

    public Device getOwnDev(int index) {
      // index must be from 0 to count - 1; otherwise the list throws IndexOutOfBoundsException.
      return ownDev_.get(index);
    }

    public DeviceOrBuilder getOwnDevOrBuilder(
        int index) {
      return ownDev_.get(index);
    }
    // Replaces a shared immutable list with a private copy before it is changed.
    private void ensureOwnDevIsMutable() {
      // A list that cannot be modified, either the shared empty one or one frozen by
      // makeImmutable, is replaced by a mutable copy; the Device elements themselves are shared,
      // not copied.
      if (!ownDev_.isModifiable()) {
        ownDev_ =
            GeneratedMessageLite.mutableCopy(ownDev_);
       }
    }

    private void setOwnDev(
        int index, Device value) {
      // null is rejected before the list is touched, so a bad argument never triggers the copy.
      if (value == null) {
    throw new NullPointerException();
  }
  // Runs after the null check, so the replacement at index happens on a list this instance owns.
  ensureOwnDevIsMutable();
      ownDev_.set(index, value);
    }

    private void setOwnDev(
        int index, Device.Builder builderForValue) {
      ensureOwnDevIsMutable();
      // Stores the Device built from builderForValue at this moment.
      ownDev_.set(index, builderForValue.build());
    }

    private void addOwnDev(Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOwnDevIsMutable();
      // Appends at the end: [A, B] becomes [A, B, C].
      ownDev_.add(value);
    }

    private void addOwnDev(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOwnDevIsMutable();
      // Inserts and shifts later elements: [A, B] with index 1 and C becomes [A, C, B]; index may
      // equal the size to append.
      ownDev_.add(index, value);
    }

    private void addOwnDev(
        Device.Builder builderForValue) {
      ensureOwnDevIsMutable();
      // Appends the Device built now; the builder parameter is not kept.
      ownDev_.add(builderForValue.build());
    }

    private void addOwnDev(
        int index, Device.Builder builderForValue) {
      ensureOwnDevIsMutable();
      ownDev_.add(index, builderForValue.build());
    }

    private void addAllOwnDev(
        Iterable<? extends Device> values) {
      ensureOwnDevIsMutable();
      // Adds the values in iteration order after the current elements.
      AbstractMessageLite.addAll(
          values, ownDev_);
    }

    private void clearOwnDev() {
      // Replaces the list with a new empty one instead of clearing the old list, so a list
      // obtained earlier from getOwnDevList keeps its elements.
      ownDev_ = emptyProtobufList();
    }

    private void removeOwnDev(int index) {
      ensureOwnDevIsMutable();
      // Removes and shifts down: [A, B, C] with index 1 becomes [A, C].
      ownDev_.remove(index);
    }

    public static final int SHARE_DEV_FIELD_NUMBER = 9;
    /**
     * Field 9, repeated Device, handled exactly like ownDev_.
     */
    private Internal.ProtobufList<Device> shareDev_;

    public java.util.List<Device> getShareDevList() {
      return shareDev_;
    }

    public java.util.List<? extends DeviceOrBuilder> 
        getShareDevOrBuilderList() {
      return shareDev_;
    }

    public int getShareDevCount() {
      // Count of shareDev_ entries; 0 for a new or cleared message.
      return shareDev_.size();
    }

    public Device getShareDev(int index) {
      return shareDev_.get(index);
    }

    public DeviceOrBuilder getShareDevOrBuilder(
        int index) {
      return shareDev_.get(index);
    }
    private void ensureShareDevIsMutable() {
      // Same copy-before-change rule as ensureOwnDevIsMutable.
      if (!shareDev_.isModifiable()) {
        shareDev_ =
            GeneratedMessageLite.mutableCopy(shareDev_);
       }
    }

    private void setShareDev(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevIsMutable();
      shareDev_.set(index, value);
    }

    private void setShareDev(
        int index, Device.Builder builderForValue) {
      ensureShareDevIsMutable();
      shareDev_.set(index, builderForValue.build());
    }

    private void addShareDev(Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevIsMutable();
      shareDev_.add(value);
    }

    private void addShareDev(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevIsMutable();
      shareDev_.add(index, value);
    }

    private void addShareDev(
        Device.Builder builderForValue) {
      ensureShareDevIsMutable();
      shareDev_.add(builderForValue.build());
    }

    private void addShareDev(
        int index, Device.Builder builderForValue) {
      ensureShareDevIsMutable();
      shareDev_.add(index, builderForValue.build());
    }

    private void addAllShareDev(
        Iterable<? extends Device> values) {
      ensureShareDevIsMutable();
      AbstractMessageLite.addAll(
          values, shareDev_);
    }

    private void clearShareDev() {
      // Swaps in an empty list, leaving earlier returned lists untouched.
      shareDev_ = emptyProtobufList();
    }

    private void removeShareDev(int index) {
      ensureShareDevIsMutable();
      // Removes one entry and shifts the rest down.
      shareDev_.remove(index);
    }

    public static final int SHARE_DEV_TO_FIELD_NUMBER = 10;
    /**
     * Field 10, repeated Device, handled like ownDev_ and shareDev_.
     */
    private Internal.ProtobufList<Device> shareDevTo_;

    public java.util.List<Device> getShareDevToList() {
      return shareDevTo_;
    }

    public java.util.List<? extends DeviceOrBuilder> 
        getShareDevToOrBuilderList() {
      return shareDevTo_;
    }

    public int getShareDevToCount() {
      return shareDevTo_.size();
    }

    public Device getShareDevTo(int index) {
      return shareDevTo_.get(index);
    }

    public DeviceOrBuilder getShareDevToOrBuilder(
        int index) {
      return shareDevTo_.get(index);
    }
    private void ensureShareDevToIsMutable() {
      // Same copy-before-change rule, applied to shareDevTo_.
      if (!shareDevTo_.isModifiable()) {
        shareDevTo_ =
            GeneratedMessageLite.mutableCopy(shareDevTo_);
       }
    }

    private void setShareDevTo(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevToIsMutable();
      shareDevTo_.set(index, value);
    }

    private void setShareDevTo(
        int index, Device.Builder builderForValue) {
      ensureShareDevToIsMutable();
      shareDevTo_.set(index, builderForValue.build());
    }

    private void addShareDevTo(Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevToIsMutable();
      shareDevTo_.add(value);
    }

    private void addShareDevTo(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureShareDevToIsMutable();
      shareDevTo_.add(index, value);
    }

    private void addShareDevTo(
        Device.Builder builderForValue) {
      ensureShareDevToIsMutable();
      shareDevTo_.add(builderForValue.build());
    }

    private void addShareDevTo(
        int index, Device.Builder builderForValue) {
      ensureShareDevToIsMutable();
      shareDevTo_.add(index, builderForValue.build());
    }

    private void addAllShareDevTo(
        Iterable<? extends Device> values) {
      ensureShareDevToIsMutable();
      AbstractMessageLite.addAll(
          values, shareDevTo_);
    }

    private void clearShareDevTo() {
      // Swaps in an empty list, leaving earlier returned lists untouched.
      shareDevTo_ = emptyProtobufList();
    }

    private void removeShareDevTo(int index) {
      ensureShareDevToIsMutable();
      shareDevTo_.remove(index);
    }

    public static final int FRIENDS_FIELD_NUMBER = 11;
    /**
     * Field 11, repeated MyFriends; its count, index and change methods come after the static
     * members below.
     */
    private Internal.ProtobufList<MyFriends> friends_;

    public java.util.List<MyFriends> getFriendsList() {
      return friends_;
    }

    public static final int RSA_PUBKEY_FIELD_NUMBER = 12;
    /**
     * Field 12; empty is not written; its accessors follow the friends methods.
     */
    private ByteString rsaPubkey_;

    public static final int RSA_PRIKEY_FIELD_NUMBER = 13;
    /**
     * Field 13; empty is not written; written last among the known fields.
     */
    private ByteString rsaPrikey_;

    /**
     * Created lazily in GET_PARSER.
     */
    private static volatile Parser<Account> PARSER;

    private static final Account DEFAULT_INSTANCE;
    static {
      // Frozen on class initialization; makeImmutable runs the MAKE_IMMUTABLE case, which also
      // freezes the four lists.
      DEFAULT_INSTANCE = new Account();
      DEFAULT_INSTANCE.makeImmutable();
    }


        public static Account getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Account> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public List<? extends MyFriendsOrBuilder>
        getFriendsOrBuilderList() {
            // Same list as getFriendsList, typed as MyFriendsOrBuilder.
            return friends_;
        }

        @Override
        public int getFriendsCount() {
            return friends_.size();
        }

        @Override
        public MyFriends getFriends(int index) {
            // index must be from 0 to count - 1.
            return friends_.get(index);
        }

        public MyFriendsOrBuilder getFriendsOrBuilder(
                int index) {
            return friends_.get(index);
        }

        private void ensureFriendsIsMutable() {
            // A list that cannot be modified is replaced by a mutable copy before any change.
            if (!friends_.isModifiable()) {
                friends_ =
                        GeneratedMessageLite.mutableCopy(friends_);
            }
        }

        private void setFriends(
                int index, MyFriends value) {
            // null is rejected before the copy is made.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFriendsIsMutable();
            friends_.set(index, value);
        }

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
            // Appends one MyFriends at the end of field 11's list.
            friends_.add(value);
        }

        private void addFriends(
                int index, MyFriends value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFriendsIsMutable();
            // Inserts and shifts later entries up by one.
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
            // Adds the values in iteration order after the current entries.
            AbstractMessageLite.addAll(
                    values, friends_);
        }

        private void clearFriends() {
            // Swaps in an empty list rather than clearing the old one.
            friends_ = emptyProtobufList();
        }

        private void removeFriends(int index) {
            ensureFriendsIsMutable();
            // Removes one entry and shifts the rest down.
            friends_.remove(index);
        }

        @Override
        public ByteString getRsaPubkey() {
            return rsaPubkey_;
        }

        private void setRsaPubkey(ByteString value) {
            // null is rejected so that writeTo's isEmpty test never meets null.
            if (value == null) {
                throw new NullPointerException();
            }

            rsaPubkey_ = value;
        }

        private void clearRsaPubkey() {

            // Resets to the default instance's EMPTY value.
            rsaPubkey_ = getDefaultInstance().getRsaPubkey();
        }

        @Override
        public ByteString getRsaPrikey() {
            return rsaPrikey_;
        }

        private void setRsaPrikey(ByteString value) {
            // null is rejected so that writeTo's isEmpty test never meets null.
            if (value == null) {
                throw new NullPointerException();
            }

            rsaPrikey_ = value;
        }

        private void clearRsaPrikey() {

            // Resets to the default instance's EMPTY value.
            rsaPrikey_ = getDefaultInstance().getRsaPrikey();
        }

        /**
         * Emits the scalar fields 1 to 7 when not at their defaults, then every element of the
         * four lists with its field number, then fields 12 and 13; an empty list writes nothing.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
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
            // One writeMessage per element, so two devices in ownDev_ produce two field-8 entries
            // in list order, and a parser appends them back in the same order.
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
         * Example: syncId_ 3, an account_ of 4 bytes and two Devices in ownDev_ each holding only
         * binded_ 1 give 2 + 6 + 2 × (1 tag + 1 length + 2) = 16 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (syncId_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, syncId_);
            }
            if (!account_.isEmpty()) {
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
            // Each element adds its own tag, length prefix and nested size, so list size is
            // counted once per element.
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
            // Delegates to the library with Account's DEFAULT_INSTANCE as the prototype.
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

        public static Account parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads one length-prefixed Account from a stream that may hold several.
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
            // Starts from the empty default Account, whose lists are frozen and copied on the
            // first change.
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Account prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Dispatch point for the lite runtime; unlike the other messages, MAKE_IMMUTABLE has work
         * to do here.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Account();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the four lists so that any later change goes through the
                    // ensure...IsMutable helpers, which copy them first.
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
                    // Scalars count as present when nonzero, byte fields when not the
                    // ByteString.EMPTY instance itself.
                    syncId_ = visitor.visitInt(syncId_ != 0, syncId_,
                            other.syncId_ != 0, other.syncId_);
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
                    // visitList combines the two lists; when merging, other's elements follow this
                    // list's elements.
                    ownDev_ = visitor.visitList(ownDev_, other.ownDev_);
                    shareDev_ = visitor.visitList(shareDev_, other.shareDev_);
                    shareDevTo_ = visitor.visitList(shareDevTo_, other.shareDevTo_);
                    friends_ = visitor.visitList(friends_, other.friends_);
                    rsaPubkey_ = visitor.visitByteString(rsaPubkey_ != ByteString.EMPTY, rsaPubkey_,
                            other.rsaPubkey_ != ByteString.EMPTY, other.rsaPubkey_);
                    rsaPrikey_ = visitor.visitByteString(rsaPrikey_ != ByteString.EMPTY, rsaPrikey_,
                            other.rsaPrikey_ != ByteString.EMPTY, other.rsaPrikey_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        // Runs only for the merge visitor, OR-ing other's bits into this message.
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    if (extensionRegistry == null) {
                        // A null registry throws before reading.
                        throw new NullPointerException();
                    }
                    // The try surrounds the whole loop, so the first exception ends parsing.
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                default: {
                                    // Unknown tags are kept for writeTo; a false result ends the
                                    // loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {

                                    // Tag 8 is field 1 as a varint (1 << 3 | 0).
                                    syncId_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    // Tag 18 is field 2 as bytes; tags 26 to 58 below are fields 3
                                    // to 7 in the same way.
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
                                    // The list may still be the frozen empty one, so it is copied
                                    // before the first add.
                                    if (!ownDev_.isModifiable()) {
                                        ownDev_ =
                                                GeneratedMessageLite.mutableCopy(ownDev_);
                                    }
                                    // Each occurrence of tag 66 (8 << 3 | 2) appends one Device;
                                    // three such entries give a list of three in wire order.
                                    ownDev_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 74: {
                                    // Tag 74 is field 9; entries accumulate in shareDev_ the same
                                    // way.
                                    if (!shareDev_.isModifiable()) {
                                        shareDev_ =
                                                GeneratedMessageLite.mutableCopy(shareDev_);
                                    }
                                    shareDev_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 82: {
                                    // Tag 82 is field 10; entries accumulate in shareDevTo_.
                                    if (!shareDevTo_.isModifiable()) {
                                        shareDevTo_ =
                                                GeneratedMessageLite.mutableCopy(shareDevTo_);
                                    }
                                    shareDevTo_.add(
                                            input.readMessage(Device.parser(), extensionRegistry));
                                    break;
                                }
                                case 90: {
                                    // Tag 90 is field 11; each entry is parsed with MyFriends'
                                    // parser and appended to friends_.
                                    if (!friends_.isModifiable()) {
                                        friends_ =
                                                GeneratedMessageLite.mutableCopy(friends_);
                                    }
                                    friends_.add(
                                            input.readMessage(MyFriends.parser(), extensionRegistry));
                                    break;
                                }
                                case 98: {

                                    // Tag 98 is field 12 (12 << 3 | 2); the last occurrence wins.
                                    rsaPubkey_ = input.readBytes();
                                    break;
                                }
                                case 106: {

                                    // Tag 106 is field 13 (13 << 3 | 2); the last occurrence wins.
                                    rsaPrikey_ = input.readBytes();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod cannot throw checked exceptions; the
                        // partial instance is attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Reached by fall-through after parsing, returning the default instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (Account.class) {
                            if (PARSER == null) {
                                // Created on first use under the class lock.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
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
         * Builder for Account: list getters return unmodifiable views, and every change calls
         * copyOnWrite and then the instance's private method.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Account, Builder> implements
                AccountOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getSyncId() {
                return instance.getSyncId();
            }
            public Builder setSyncId(int value) {
                // copyOnWrite first, so a message already built keeps its syncId_.
                copyOnWrite();
                instance.setSyncId(value);
                return this;
            }
            public Builder clearSyncId() {
                copyOnWrite();
                instance.clearSyncId();
                return this;
            }

            @Override
            public ByteString getAccount() {
                return instance.getAccount();
            }
            public Builder setAccount(ByteString value) {
                // null throws NullPointerException inside the private setter.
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
                // Wraps the list the instance holds now in an unmodifiable view, so callers cannot
                // change it without the builder's copyOnWrite.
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
                // Count read from the instance without copying.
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
                // Replaces the element at index; a null value or a bad index throws.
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
                copyOnWrite();
                // Appends one Device after copyOnWrite; a null value throws.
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
                // Inserts at index and shifts the rest up.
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
                copyOnWrite();
                // Appends the values in order after copyOnWrite.
                instance.addAllOwnDev(values);
                return this;
            }
            /**
             * <pre>
             * owner device
             * </pre>
             */
            public Builder clearOwnDev() {
                copyOnWrite();
                // After this the count is 0 and writeTo emits no field-8 entries.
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
                // Removes one Device and shifts the rest down.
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
                // Unmodifiable view of shareDev_ as held by the instance now.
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
                // Appends one Device to shareDev_; a null value throws.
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
                copyOnWrite();
                // After this the count is 0 and no field-9 entries are written.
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
                // Unmodifiable view of shareDevTo_ as held by the instance now.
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
                // Appends one Device to shareDevTo_; a null value throws.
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
                copyOnWrite();
                // After this no field-10 entries are written.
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
                // Unmodifiable view of friends_ as held by the instance now.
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
                // Replaces the entry at index; a null value or a bad index throws.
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
                // Appends one MyFriends; a null value throws.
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
                copyOnWrite();
                // After this no field-11 entries are written.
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
                // Removes one MyFriends and shifts the rest down.
                instance.removeFriends(index);
                return this;
            }

            @Override
            public ByteString getRsaPubkey() {
                return instance.getRsaPubkey();
            }
            public Builder setRsaPubkey(ByteString value) {
                // null throws NullPointerException inside the private setter.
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
                // null throws NullPointerException inside the private setter.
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

  /**
   * Message with five byte-string fields numbered 1 to 5, used both as a CSComm field and as the
   * element type of Account's friends_ list.
   */
  public  static final class MyFriends extends
      com.google.protobuf.GeneratedMessageLite<
          MyFriends, MyFriends.Builder> implements
      MyFriendsOrBuilder {
    /**
     * All five fields start at ByteString.EMPTY, so a new MyFriends writes nothing.
     */
    private MyFriends() {
      master_ = com.google.protobuf.ByteString.EMPTY;
      guest_ = com.google.protobuf.ByteString.EMPTY;
      comment_ = com.google.protobuf.ByteString.EMPTY;
      accept_ = com.google.protobuf.ByteString.EMPTY;
      rsaPubkey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int MASTER_FIELD_NUMBER = 1;
    /**
     * Field 1; empty is not written.
     */
    private com.google.protobuf.ByteString master_;

    public com.google.protobuf.ByteString getMaster() {
      return master_;
    }
    private void setMaster(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      master_ = value;
    }
    private void clearMaster() {

      master_ = getDefaultInstance().getMaster();
    }

    public static final int GUEST_FIELD_NUMBER = 2;
    /**
     * Field 2; empty is not written.
     */
    private com.google.protobuf.ByteString guest_;

    public com.google.protobuf.ByteString getGuest() {
      return guest_;
    }
    private void setGuest(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      guest_ = value;
    }
    private void clearGuest() {

      guest_ = getDefaultInstance().getGuest();
    }

    public static final int COMMENT_FIELD_NUMBER = 3;
    /**
     * Field 3; empty is not written.
     */
    private com.google.protobuf.ByteString comment_;

    public com.google.protobuf.ByteString getComment() {
      return comment_;
    }
    private void setComment(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      comment_ = value;
    }
    private void clearComment() {

      comment_ = getDefaultInstance().getComment();
    }

    public static final int ACCEPT_FIELD_NUMBER = 4;
    /**
     * Field 4, a byte string rather than a flag; empty is not written.
     */
    private com.google.protobuf.ByteString accept_;

    public com.google.protobuf.ByteString getAccept() {
      return accept_;
    }
    private void setAccept(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      accept_ = value;
    }
    private void clearAccept() {

      accept_ = getDefaultInstance().getAccept();
    }

    public static final int RSA_PUBKEY_FIELD_NUMBER = 5;
    /**
     * Field 5; empty is not written.
     */
    private com.google.protobuf.ByteString rsaPubkey_;

    public com.google.protobuf.ByteString getRsaPubkey() {
      return rsaPubkey_;
    }
    private void setRsaPubkey(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      rsaPubkey_ = value;
    }
    private void clearRsaPubkey() {

      rsaPubkey_ = getDefaultInstance().getRsaPubkey();
    }

    /**
     * Overrides the library method without the annotation; emits each non-empty field in order 1
     * to 5, then unknown fields.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!master_.isEmpty()) {
        output.writeBytes(1, master_);
      }
      if (!guest_.isEmpty()) {
        output.writeBytes(2, guest_);
      }
      if (!comment_.isEmpty()) {
        output.writeBytes(3, comment_);
      }
      if (!accept_.isEmpty()) {
        output.writeBytes(4, accept_);
      }
      if (!rsaPubkey_.isEmpty()) {
        output.writeBytes(5, rsaPubkey_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: a master_ and a guest_ of 3 bytes each give 2 × (1 tag + 1 length + 3) = 10 bytes,
     * cached in memoizedSerializedSize.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!master_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, master_);
      }
      if (!guest_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, guest_);
      }
      if (!comment_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, comment_);
      }
      if (!accept_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, accept_);
      }
      if (!rsaPubkey_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, rsaPubkey_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Delegates to the library with MyFriends' DEFAULT_INSTANCE as the prototype.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the empty default MyFriends.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for MyFriends, pairing copyOnWrite with each private setter.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends, Builder> implements
        www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriendsOrBuilder {
      // Construct using www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public com.google.protobuf.ByteString getMaster() {
        return instance.getMaster();
      }
      public Builder setMaster(com.google.protobuf.ByteString value) {
        // copyOnWrite first; a null value then throws NullPointerException in the private setter.
        copyOnWrite();
        instance.setMaster(value);
        return this;
      }
      public Builder clearMaster() {
        copyOnWrite();
        instance.clearMaster();
        return this;
      }

      @java.lang.Override
      public com.google.protobuf.ByteString getGuest() {
        return instance.getGuest();
      }
      public Builder setGuest(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGuest(value);
        return this;
      }
      public Builder clearGuest() {
        copyOnWrite();
        instance.clearGuest();
        return this;
      }

      @java.lang.Override
      public com.google.protobuf.ByteString getComment() {
        return instance.getComment();
      }
      public Builder setComment(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setComment(value);
        return this;
      }
      public Builder clearComment() {
        copyOnWrite();
        instance.clearComment();
        return this;
      }

      @java.lang.Override
      public com.google.protobuf.ByteString getAccept() {
        return instance.getAccept();
      }
      public Builder setAccept(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccept(value);
        return this;
      }
      public Builder clearAccept() {
        copyOnWrite();
        instance.clearAccept();
        return this;
      }

      @java.lang.Override
      public com.google.protobuf.ByteString getRsaPubkey() {
        return instance.getRsaPubkey();
      }
      public Builder setRsaPubkey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRsaPubkey(value);
        return this;
      }
      public Builder clearRsaPubkey() {
        copyOnWrite();
        instance.clearRsaPubkey();
        return this;
      }

    }
    /**
     * Dispatch point for the lite runtime; the stream case falls through to GET_DEFAULT_INSTANCE.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No list fields, so nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends other = (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends) arg1;
          // Each field counts as present when it is not the ByteString.EMPTY instance itself; when
          // merging, present values of other replace these.
          master_ = visitor.visitByteString(
              master_ != com.google.protobuf.ByteString.EMPTY,
              master_,
              other.master_ != com.google.protobuf.ByteString.EMPTY,
              other.master_);
          guest_ = visitor.visitByteString(
              guest_ != com.google.protobuf.ByteString.EMPTY,
              guest_,
              other.guest_ != com.google.protobuf.ByteString.EMPTY,
              other.guest_);
          comment_ = visitor.visitByteString(
              comment_ != com.google.protobuf.ByteString.EMPTY,
              comment_,
              other.comment_ != com.google.protobuf.ByteString.EMPTY,
              other.comment_);
          accept_ = visitor.visitByteString(
              accept_ != com.google.protobuf.ByteString.EMPTY,
              accept_,
              other.accept_ != com.google.protobuf.ByteString.EMPTY,
              other.accept_);
          rsaPubkey_ = visitor.visitByteString(
              rsaPubkey_ != com.google.protobuf.ByteString.EMPTY,
              rsaPubkey_,
              other.rsaPubkey_ != com.google.protobuf.ByteString.EMPTY,
              other.rsaPubkey_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                  .INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
            // A null registry throws before reading.
            if (extensionRegistry == null) {
              throw new NullPointerException();
            }
            // The try surrounds the whole loop, so the first exception ends parsing.
            try {
              boolean done = false;
              while (!done) {
                int tag = input.readTag();
                // tag = (field number << 3) | wire type 2 (length-delimited)
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  default: {
                    // Unknown tags are kept; a false result ends the loop.
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                  case 10: {
                    // Tag 10 is field 1 (1 << 3 | 2); the last occurrence wins.
                    master_ = input.readBytes();
                    break;
                  }
                  case 18: {
                    guest_ = input.readBytes();
                    break;
                  }
                  case 26: {
                    comment_ = input.readBytes();
                    break;
                  }
                  case 34: {
                    accept_ = input.readBytes();
                    break;
                  }
                  case 42: {
                    // Tag 42 is field 5 (5 << 3 | 2).
                    rsaPubkey_ = input.readBytes();
                    break;
                  }
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // The partial instance is attached to the wrapped exception.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        // Reached by fall-through after parsing.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends.class) {
              if (PARSER == null) {
                // Raw parser type, created once under the class lock.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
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
     * Assigned and frozen in the static block below.
     */
    private static final www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new MyFriends();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<MyFriends> PARSER;

    public static com.google.protobuf.Parser<MyFriends> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Read interface for MyFriends with five byte-string getters.
   */
  public interface MyFriendsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    com.google.protobuf.ByteString getMaster();

    com.google.protobuf.ByteString getGuest();

    com.google.protobuf.ByteString getComment();

    com.google.protobuf.ByteString getAccept();

    com.google.protobuf.ByteString getRsaPubkey();
  }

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
     * All seven byte fields start at ByteString.EMPTY and optType_ at 0, so a new RegisterDevice
     * writes nothing.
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
    /**
     * Field 1; empty is not written.
     */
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
     * Declared before its setter; member order has no effect, and this resets to the default's
     * EMPTY value.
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
        if (value == null) {
            throw new NullPointerException();
        }

        account_ = value;
    }
    public static final int CID_FIELD_NUMBER = 2;
    /**
     * Field 2 here, while Device carries cid_ as field 4.
     */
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
    /**
     * Field 3; empty is not written.
     */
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
    /**
     * Field 4 here, while Device carries customer_ as field 7.
     */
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
    /**
     * Field 5 here, field 6 in Device.
     */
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
    /**
     * Field 6 here, field 5 in Device.
     */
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
    /**
     * Field 7 here, field 8 in Device.
     */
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
    /**
     * Field 8, an int32; 0 is not written, and negative values take ten bytes on the wire.
     */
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
     * Emits non-empty byte fields 1 to 7 and a nonzero optType_ in field order, then unknown
     * fields.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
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
        if (optType_ != 0) {
            output.writeInt32(8, optType_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * Example: a cid_ of 8 bytes and optType_ 1 give (1 tag + 1 length + 8) + (1 tag + 1 value) =
     * 12 bytes, cached in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!account_.isEmpty()) {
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
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(8, optType_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public static RegisterDevice parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Delegates to the library with RegisterDevice's DEFAULT_INSTANCE as the prototype.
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

    public static Builder newBuilder() {
        // Starts from the empty default RegisterDevice.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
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
        private Builder() {
            // Wraps DEFAULT_INSTANCE until the first change copies it.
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
            copyOnWrite();
            // copyOnWrite first; a null value then throws NullPointerException.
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
            // Any int is accepted; 0 means field 8 is left out.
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
     * Dispatch point for the lite runtime; the stream case falls through to GET_DEFAULT_INSTANCE.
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
                RegisterDevice other = (RegisterDevice) arg1;
                // Byte fields count as present when they are not the ByteString.EMPTY instance
                // itself.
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
                // optType_ counts as present only when nonzero; when merging, a zero optType_ in
                // other keeps this value.
                optType_ = visitor.visitInt(optType_ != 0,optType_, other.optType_ != 0,other.optType_);

                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                // A null registry throws before reading.
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                boolean done = false;
                while (!done) {
                    // Here the try sits inside the loop, but each catch rethrows, so the first
                    // error still ends parsing.
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are kept; a false result ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {

                                // Tag 10 is field 1 as bytes; tags 18 to 58 below are fields 2 to
                                // 7.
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
                            case 64: {

                                // Tag 64 is field 8 as a varint (8 << 3 | 0).
                                optType_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // The partial instance is attached to the wrapped exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Reached by fall-through after parsing.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {    synchronized (RegisterDevice.class) {
                        if (PARSER == null) {
                            // Created on first use under the class lock.
                            PARSER =
                                    new DefaultInstanceBasedParser<RegisterDevice>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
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
     * Assigned and frozen in the static block below.
     */
    private static final RegisterDevice DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new RegisterDevice();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static RegisterDevice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RegisterDevice> PARSER;

    public static com.google.protobuf.Parser<RegisterDevice> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

/**
 * Read interface for RegisterDevice; the getters are listed by name, which has no bearing on field
 * numbers.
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

    /**
     * Read interface for RegisterRequest's ten byte-string fields.
     */
    public interface RegisterRequestOrBuilder extends MessageLiteOrBuilder {
        ByteString getAccount();

        ByteString getPwd();

        ByteString getP2PPwd();

        ByteString getPhone();

        ByteString getEmail();

        ByteString getUuid();

        ByteString getRegcode();

        ByteString getRegdate();

        ByteString getRsaPubkey();

        ByteString getRsaPrikey();
    }

    /**
     * Message with ten byte-string fields, numbered 1 to 10; its field-number constants are
     * declared by name, not by number.
     */
    public static final class RegisterRequest extends GeneratedMessageLite<RegisterRequest, RegisterRequest.Builder> implements RegisterRequestOrBuilder {
        public static final int ACCOUNT_FIELD_NUMBER = 1;
        public static final int EMAIL_FIELD_NUMBER = 5;
        public static final int P2P_PWD_FIELD_NUMBER = 3;
        /**
         * Created during static initialization before PARSER is set; the static block at the end
         * of the class freezes it.
         */
        private static final RegisterRequest DEFAULT_INSTANCE = new RegisterRequest();
        /**
         * Set to null explicitly; GET_PARSER fills it on first use.
         */
        private static volatile Parser<RegisterRequest> PARSER = null;
        public static final int PHONE_FIELD_NUMBER = 4;
        public static final int PWD_FIELD_NUMBER = 2;
        public static final int REGCODE_FIELD_NUMBER = 7;
        public static final int REGDATE_FIELD_NUMBER = 8;
        public static final int RSA_PRIKEY_FIELD_NUMBER = 10;
        public static final int RSA_PUBKEY_FIELD_NUMBER = 9;
        public static final int UUID_FIELD_NUMBER = 6;
        /**
         * Each field is initialized at its declaration, so the empty constructor still leaves
         * every field at ByteString.EMPTY.
         */
        private ByteString account_ = ByteString.EMPTY;
        private ByteString email_ = ByteString.EMPTY;
        private ByteString p2PPwd_ = ByteString.EMPTY;
        private ByteString phone_ = ByteString.EMPTY;
        private ByteString pwd_ = ByteString.EMPTY;
        private ByteString regcode_ = ByteString.EMPTY;
        private ByteString regdate_ = ByteString.EMPTY;
        private ByteString rsaPrikey_ = ByteString.EMPTY;
        private ByteString rsaPubkey_ = ByteString.EMPTY;
        private ByteString uuid_ = ByteString.EMPTY;

        /**
         * Builder for RegisterRequest; it casts instance explicitly before each call, with the
         * same effect as the direct calls in the other builders.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<RegisterRequest, Builder> implements RegisterRequestOrBuilder {
            private Builder() {
                // Wraps DEFAULT_INSTANCE until the first change copies it.
                super(RegisterRequest.DEFAULT_INSTANCE);
            }

            public ByteString getAccount() {
                return ((RegisterRequest) this.instance).getAccount();
            }

            public Builder setAccount(ByteString value) {
                // copyOnWrite first; a null value then throws NullPointerException in the private
                // setter.
                copyOnWrite();
                ((RegisterRequest) this.instance).setAccount(value);
                return this;
            }

            public Builder clearAccount() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearAccount();
                return this;
            }

            public ByteString getPwd() {
                return ((RegisterRequest) this.instance).getPwd();
            }

            public Builder setPwd(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setPwd(value);
                return this;
            }

            public Builder clearPwd() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearPwd();
                return this;
            }

            public ByteString getP2PPwd() {
                return ((RegisterRequest) this.instance).getP2PPwd();
            }

            public Builder setP2PPwd(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setP2PPwd(value);
                return this;
            }

            public Builder clearP2PPwd() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearP2PPwd();
                return this;
            }

            public ByteString getPhone() {
                return ((RegisterRequest) this.instance).getPhone();
            }

            public Builder setPhone(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setPhone(value);
                return this;
            }

            public Builder clearPhone() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearPhone();
                return this;
            }

            public ByteString getEmail() {
                return ((RegisterRequest) this.instance).getEmail();
            }

            public Builder setEmail(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setEmail(value);
                return this;
            }

            public Builder clearEmail() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearEmail();
                return this;
            }

            public ByteString getUuid() {
                return ((RegisterRequest) this.instance).getUuid();
            }

            public Builder setUuid(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setUuid(value);
                return this;
            }

            public Builder clearUuid() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearUuid();
                return this;
            }

            public ByteString getRegcode() {
                return ((RegisterRequest) this.instance).getRegcode();
            }

            public Builder setRegcode(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setRegcode(value);
                return this;
            }

            public Builder clearRegcode() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearRegcode();
                return this;
            }

            public ByteString getRegdate() {
                return ((RegisterRequest) this.instance).getRegdate();
            }

            public Builder setRegdate(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setRegdate(value);
                return this;
            }

            public Builder clearRegdate() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearRegdate();
                return this;
            }

            public ByteString getRsaPubkey() {
                return ((RegisterRequest) this.instance).getRsaPubkey();
            }

            public Builder setRsaPubkey(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setRsaPubkey(value);
                return this;
            }

            public Builder clearRsaPubkey() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearRsaPubkey();
                return this;
            }

            public ByteString getRsaPrikey() {
                return ((RegisterRequest) this.instance).getRsaPrikey();
            }

            public Builder setRsaPrikey(ByteString value) {
                copyOnWrite();
                ((RegisterRequest) this.instance).setRsaPrikey(value);
                return this;
            }

            public Builder clearRsaPrikey() {
                copyOnWrite();
                ((RegisterRequest) this.instance).clearRsaPrikey();
                return this;
            }
        }

        /**
         * Empty because the field initializers above already set every field to EMPTY.
         */
        private RegisterRequest() {
        }

        public ByteString getAccount() {
            return this.account_;
        }

        private void setAccount(ByteString value) {
            // Stores a non-null value and returns; only a null argument reaches the throw below.
            if (value != null) {
                this.account_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearAccount() {
            // Resets to the default instance's EMPTY value.
            this.account_ = getDefaultInstance().getAccount();
        }

        public ByteString getPwd() {
            return this.pwd_;
        }

        private void setPwd(ByteString value) {
            if (value != null) {
                this.pwd_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearPwd() {
            this.pwd_ = getDefaultInstance().getPwd();
        }

        public ByteString getP2PPwd() {
            return this.p2PPwd_;
        }

        private void setP2PPwd(ByteString value) {
            if (value != null) {
                this.p2PPwd_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearP2PPwd() {
            this.p2PPwd_ = getDefaultInstance().getP2PPwd();
        }

        public ByteString getPhone() {
            return this.phone_;
        }

        private void setPhone(ByteString value) {
            if (value != null) {
                this.phone_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearPhone() {
            this.phone_ = getDefaultInstance().getPhone();
        }

        public ByteString getEmail() {
            return this.email_;
        }

        private void setEmail(ByteString value) {
            if (value != null) {
                this.email_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearEmail() {
            this.email_ = getDefaultInstance().getEmail();
        }

        public ByteString getUuid() {
            return this.uuid_;
        }

        private void setUuid(ByteString value) {
            if (value != null) {
                this.uuid_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearUuid() {
            this.uuid_ = getDefaultInstance().getUuid();
        }

        public ByteString getRegcode() {
            return this.regcode_;
        }

        private void setRegcode(ByteString value) {
            if (value != null) {
                this.regcode_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearRegcode() {
            this.regcode_ = getDefaultInstance().getRegcode();
        }

        public ByteString getRegdate() {
            return this.regdate_;
        }

        private void setRegdate(ByteString value) {
            if (value != null) {
                this.regdate_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearRegdate() {
            this.regdate_ = getDefaultInstance().getRegdate();
        }

        public ByteString getRsaPubkey() {
            return this.rsaPubkey_;
        }

        private void setRsaPubkey(ByteString value) {
            if (value != null) {
                this.rsaPubkey_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearRsaPubkey() {
            this.rsaPubkey_ = getDefaultInstance().getRsaPubkey();
        }

        public ByteString getRsaPrikey() {
            return this.rsaPrikey_;
        }

        private void setRsaPrikey(ByteString value) {
            if (value != null) {
                this.rsaPrikey_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearRsaPrikey() {
            this.rsaPrikey_ = getDefaultInstance().getRsaPrikey();
        }

        /**
         * Emits each non-empty field in order 1 to 10, then unknown fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.account_.isEmpty()) {
                output.writeBytes(1, this.account_);
            }
            if (!this.pwd_.isEmpty()) {
                output.writeBytes(2, this.pwd_);
            }
            if (!this.p2PPwd_.isEmpty()) {
                output.writeBytes(3, this.p2PPwd_);
            }
            if (!this.phone_.isEmpty()) {
                output.writeBytes(4, this.phone_);
            }
            if (!this.email_.isEmpty()) {
                output.writeBytes(5, this.email_);
            }
            if (!this.uuid_.isEmpty()) {
                output.writeBytes(6, this.uuid_);
            }
            if (!this.regcode_.isEmpty()) {
                output.writeBytes(7, this.regcode_);
            }
            if (!this.regdate_.isEmpty()) {
                output.writeBytes(8, this.regdate_);
            }
            if (!this.rsaPubkey_.isEmpty()) {
                output.writeBytes(9, this.rsaPubkey_);
            }
            if (!this.rsaPrikey_.isEmpty()) {
                output.writeBytes(10, this.rsaPrikey_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Same computation as the other messages, using separate locals for the running total and
         * the final value.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.account_.isEmpty()) {
                // Assigns instead of adding, which gives the same total because size2 is still 0
                // at this point. Example: an account_ of 5 bytes and a pwd_ of 6 give (1 + 1 + 5)
                // + (1 + 1 + 6) = 15.
                size2 = 0 + CodedOutputStream.computeBytesSize(1, this.account_);
            }
            if (!this.pwd_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(2, this.pwd_);
            }
            if (!this.p2PPwd_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(3, this.p2PPwd_);
            }
            if (!this.phone_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(4, this.phone_);
            }
            if (!this.email_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(5, this.email_);
            }
            if (!this.uuid_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(6, this.uuid_);
            }
            if (!this.regcode_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(7, this.regcode_);
            }
            if (!this.regdate_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(8, this.regdate_);
            }
            if (!this.rsaPubkey_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(9, this.rsaPubkey_);
            }
            if (!this.rsaPrikey_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(10, this.rsaPrikey_);
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            // Cached; later calls return it at once.
            this.memoizedSerializedSize = size3;
            return size3;
        }

        public static RegisterRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // The cast narrows the library's generic result; each overload uses DEFAULT_INSTANCE
            // as the prototype.
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterRequest parseFrom(InputStream input) throws IOException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterRequest parseDelimitedFrom(InputStream input) throws IOException {
            return (RegisterRequest) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RegisterRequest) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterRequest parseFrom(CodedInputStream input) throws IOException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RegisterRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the empty default RegisterRequest.
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RegisterRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Switch cases here have no braces, so locals declared in one case stay in scope for the
         * rest of the switch; the stream case falls through to GET_DEFAULT_INSTANCE after its
         * loop.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RegisterRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RegisterRequest other = (RegisterRequest) arg1;
                    // Each field counts as present when it is not the ByteString.EMPTY instance
                    // itself; when merging, present values of other replace these.
                    this.account_ = visitor.visitByteString(this.account_ != ByteString.EMPTY, this.account_, other.account_ != ByteString.EMPTY, other.account_);
                    this.pwd_ = visitor.visitByteString(this.pwd_ != ByteString.EMPTY, this.pwd_, other.pwd_ != ByteString.EMPTY, other.pwd_);
                    this.p2PPwd_ = visitor.visitByteString(this.p2PPwd_ != ByteString.EMPTY, this.p2PPwd_, other.p2PPwd_ != ByteString.EMPTY, other.p2PPwd_);
                    this.phone_ = visitor.visitByteString(this.phone_ != ByteString.EMPTY, this.phone_, other.phone_ != ByteString.EMPTY, other.phone_);
                    this.email_ = visitor.visitByteString(this.email_ != ByteString.EMPTY, this.email_, other.email_ != ByteString.EMPTY, other.email_);
                    this.uuid_ = visitor.visitByteString(this.uuid_ != ByteString.EMPTY, this.uuid_, other.uuid_ != ByteString.EMPTY, other.uuid_);
                    this.regcode_ = visitor.visitByteString(this.regcode_ != ByteString.EMPTY, this.regcode_, other.regcode_ != ByteString.EMPTY, other.regcode_);
                    this.regdate_ = visitor.visitByteString(this.regdate_ != ByteString.EMPTY, this.regdate_, other.regdate_ != ByteString.EMPTY, other.regdate_);
                    this.rsaPubkey_ = visitor.visitByteString(this.rsaPubkey_ != ByteString.EMPTY, this.rsaPubkey_, other.rsaPubkey_ != ByteString.EMPTY, other.rsaPubkey_);
                    this.rsaPrikey_ = visitor.visitByteString(this.rsaPrikey_ != ByteString.EMPTY, this.rsaPrikey_, other.rsaPrikey_ != ByteString.EMPTY, other.rsaPrikey_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // With a registry the loop runs; without one the else branch throws
                    // NullPointerException before reading.
                    if (extensionRegistry != null) {
                        boolean done = false;
                        while (!done) {
                            try {
                                // readTag returns 0 at the end of input, which ends the loop.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    case 10:
                                        // Tag 10 is field 1; tags 18 to 82 below are fields 2 to
                                        // 10 as bytes (for example 10 << 3 | 2 = 82).
                                        this.account_ = input.readBytes();
                                        break;
                                    case 18:
                                        this.pwd_ = input.readBytes();
                                        break;
                                    case 26:
                                        this.p2PPwd_ = input.readBytes();
                                        break;
                                    case 34:
                                        this.phone_ = input.readBytes();
                                        break;
                                    case 42:
                                        this.email_ = input.readBytes();
                                        break;
                                    case 50:
                                        this.uuid_ = input.readBytes();
                                        break;
                                    case 58:
                                        this.regcode_ = input.readBytes();
                                        break;
                                    case 66:
                                        this.regdate_ = input.readBytes();
                                        break;
                                    case 74:
                                        this.rsaPubkey_ = input.readBytes();
                                        break;
                                    case 82:
                                        this.rsaPrikey_ = input.readBytes();
                                        break;
                                    default:
                                        // A recognised unknown field is kept and the loop
                                        // continues; a false result ends it.
                                        if (parseUnknownField(tag, input)) {
                                            break;
                                        }
                                        done = true;
                                        break;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // The partial instance is attached to the wrapped exception.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e2) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    } else {
                        throw new NullPointerException();
                    }
                case GET_DEFAULT_INSTANCE:
                    // Reached by fall-through after parsing, returning the default instance.
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (RegisterRequest.class) {
                            if (PARSER == null) {
                                // Raw parser type, created once under the class lock.
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Byte.valueOf((byte) 1) is what the other classes get by autoboxing (byte) 1.
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Freezes DEFAULT_INSTANCE after all static fields above are set.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RegisterRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RegisterRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

  /**
   * Read interface for LoginRequest, with both raw and enum views of req.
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
   * Message with a MsgType field, four byte fields and an int32, numbered 1 to 6.
   */
  public  static final class LoginRequest extends
      com.google.protobuf.GeneratedMessageLite<
          LoginRequest, LoginRequest.Builder> implements
      LoginRequestOrBuilder {
    /**
     * The four byte fields start at ByteString.EMPTY; req_ and dataSyncId_ start at 0.
     */
    private LoginRequest() {
      account_ = com.google.protobuf.ByteString.EMPTY;
      pwd_ = com.google.protobuf.ByteString.EMPTY;
      salt_ = com.google.protobuf.ByteString.EMPTY;
      regcode_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int REQ_FIELD_NUMBER = 1;
    /**
     * Field 1, stored as the raw wire number so numbers without a MsgType constant survive
     * parsing.
     */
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
      // forNumber gives the constant for a listed number; an unlisted one becomes UNRECOGNIZED
      // while getReqValue still returns it.
      www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType result = www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.forNumber(req_);
      return result == null ? www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType.UNRECOGNIZED : result;
    }
    /**
     * <code>MsgType req = 1;</code>
     * @param value The enum numeric value on the wire for req to set.
     */
    private void setReqValue(int value) {
      // Accepts any int without checking it against MsgType.
      req_ = value;
    }
    /**
     * <code>MsgType req = 1;</code>
     * @param value The req to set.
     */
    private void setReq(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MsgType value) {
      // null throws; UNRECOGNIZED also fails, because its getNumber throws
      // IllegalArgumentException, leaving req_ unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      req_ = value.getNumber();
    }
    /**
     * <code>MsgType req = 1;</code>
     */
    private void clearReq() {
      req_ = 0;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 2;
    /**
     * Field 2; empty is not written.
     */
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
      if (value == null) {
        throw new NullPointerException();
      }
      account_ = value;
    }
    /**
     * <code>bytes account = 2;</code>
     */
    private void clearAccount() {
      account_ = getDefaultInstance().getAccount();
    }

    public static final int PWD_FIELD_NUMBER = 3;
    /**
     * Field 3; empty is not written.
     */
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
    /**
     * Field 4; empty is not written.
     */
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
    /**
     * Field 5, an int32; 0 is not written.
     */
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
    /**
     * Field 6; empty is not written.
     */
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

    /**
     * Emits req_ when it differs from MSG_ZERO's number and the other fields when not at their
     * defaults, in order 1 to 6.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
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
        output.writeInt32(5, dataSyncId_);
      }
      if (!regcode_.isEmpty()) {
        output.writeBytes(6, regcode_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: req_ 524289, an account_ of 5 bytes and dataSyncId_ 2 give (1 tag + 3-byte varint)
     * + (1 + 1 + 5) + (1 + 1) = 13 bytes.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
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
      // Delegates to the library with LoginRequest's DEFAULT_INSTANCE as the prototype.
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
      // Reads one length-prefixed LoginRequest.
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
      // Starts from the empty default LoginRequest.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for LoginRequest, pairing copyOnWrite with each private setter.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest, Builder> implements
        www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequestOrBuilder {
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
        copyOnWrite();
        // Lets a caller send a req number that MsgType does not list.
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
        copyOnWrite();
        // A null or UNRECOGNIZED value throws after copyOnWrite, leaving req_ as it was.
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
        // Any int is accepted; 0 leaves field 5 out.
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
    /**
     * Dispatch point for the lite runtime; the stream case returns directly.
     */
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest();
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
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest other =
              (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest) arg1;
          // req_ counts as present when nonzero; when merging, a nonzero req_ in other replaces
          // this one.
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
          // A null registry throws before reading.
          if (extensionRegistry == null) {
            throw new java.lang.NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8: {
                  // Tag 8 is field 1 as a varint; the number is stored raw.
                  int rawValue = input.readEnum();
                  req_ = rawValue;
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
                  salt_ = input.readBytes();
                  break;
                }
                case 40: {
                  // Tag 40 is field 5 as a varint (5 << 3 | 0).
                  dataSyncId_ = input.readInt32();
                  break;
                }
                case 50: {
                  regcode_ = input.readBytes();
                  break;
                }
                default: {
                  // Unknown tags are kept; a false result ends the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              throw new java.lang.RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new java.lang.RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          // Returns the default instance; the parsed values are in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Copies the volatile field to a local before testing it, as CSComm does.
          com.google.protobuf.Parser<www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest> parser = PARSER;
          if (parser == null) {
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
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Created at declaration and frozen in the static block below.
     */
    private static final www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest DEFAULT_INSTANCE = new LoginRequest();
    static {
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static www.glinkwin.com.glink.usrmgr.CSCommOuterClass.LoginRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<LoginRequest> PARSER;

    public static com.google.protobuf.Parser<LoginRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

    /**
     * Read interface for BaseHeader's single type field, in raw and enum form.
     */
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
        /**
         * Sets type_ to 0 explicitly, which is MSG_ZERO's number and is left off the wire.
         */
        private BaseHeader() {
            type_ = 0;
        }
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Field 1, stored as the raw wire number.
         */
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
            // An unlisted number maps to UNRECOGNIZED; getTypeValue still returns it.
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
            // Accepts any int without checking it against MsgType.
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
            // null throws; UNRECOGNIZED fails in getNumber, leaving type_ unchanged.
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

            // Writes nothing for MSG_ZERO, so a default BaseHeader serializes to no bytes apart
            // from unknown fields.
            if (type_ != MsgType.MSG_ZERO.getNumber()) {
                output.writeEnum(1, type_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Example: type_ 524290 gives 1 tag byte plus a three-byte varint, 4 bytes in all.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != MsgType.MSG_ZERO.getNumber()) {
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
            // Delegates to the library with BaseHeader's DEFAULT_INSTANCE as the prototype.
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

        public static BaseHeader parseDelimitedFrom(
                InputStream input)
                throws IOException {
            // Reads one length-prefixed BaseHeader.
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
            // No cast is written here; createBuilder's generic return type already matches
            // Builder.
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
                // Wraps DEFAULT_INSTANCE until the first change copies it.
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
                copyOnWrite();
                // Lets a caller store a number that MsgType does not list.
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
                // A null or UNRECOGNIZED value throws after copyOnWrite, leaving type_ as it was.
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
        /**
         * Dispatch point for the lite runtime; the stream case falls through to
         * GET_DEFAULT_INSTANCE.
         */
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
                    // type_ counts as present when nonzero; when merging, a nonzero type_ in other
                    // replaces this one.
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // A null registry throws before reading.
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    // The try surrounds the whole loop, so the first exception ends parsing.
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8: {
                                    // Tag 8 is field 1 as a varint; the number is stored raw.
                                    int rawValue = input.readEnum();
                                    type_ = rawValue;
                                    break;
                                }
                                default: {
                                    // Unknown tags are kept; a false result ends the loop.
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
                    // Copies the volatile field to a local before testing it.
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
                    // Any MethodToInvoke value without a case above throws.
                    throw new UnsupportedOperationException();
            }
        }


        /**
         * Assigned and frozen in the static block below.
         */
        private static final BaseHeader DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new BaseHeader();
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

/**
 * Read interface for Customer's two byte-string fields.
 */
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
 * Message with two byte-string fields, numbered 1 and 2.
 */
public  static final class Customer extends
        GeneratedMessageLite<
                Customer, Customer.Builder> implements
        CustomerOrBuilder {
    /**
     * Both fields start at ByteString.EMPTY, so a new Customer writes nothing.
     */
    private Customer() {
        account_ = ByteString.EMPTY;
        permission_ = ByteString.EMPTY;
    }
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    /**
     * Field 1; empty is not written.
     */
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
        // null is rejected so that writeTo's isEmpty test never meets null.
        if (value == null) {
            throw new NullPointerException();
        }

        account_ = value;
    }
    /**
     * <code>bytes account = 1;</code>
     */
    private void clearAccount() {

        account_ = getDefaultInstance().getAccount();
    }

    public static final int PERMISSION_FIELD_NUMBER = 2;
    /**
     * Field 2; empty is not written.
     */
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

    /**
     * Emits account_ then permission_, each only when non-empty, then unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {

        if (!account_.isEmpty()) {
            output.writeBytes(1, account_);
        }
        if (!permission_.isEmpty()) {
            output.writeBytes(2, permission_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * Example: an account_ of 4 bytes and an empty permission_ give 1 + 1 + 4 = 6 bytes.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!account_.isEmpty()) {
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
        // Delegates to the library with Customer's DEFAULT_INSTANCE as the prototype.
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
        // Starts from the empty default Customer.
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Customer prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for Customer, pairing copyOnWrite with each private setter.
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
            // copyOnWrite first; a null value then throws NullPointerException.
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
    /**
     * Dispatch point for the lite runtime; the stream case falls through to GET_DEFAULT_INSTANCE.
     */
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
                // Fields count as present when they are not the ByteString.EMPTY instance itself.
                account_ = visitor.visitByteString(account_ != ByteString.EMPTY, account_,
                        other.account_ != ByteString.EMPTY, other.account_);
                permission_ = visitor.visitByteString(permission_ != ByteString.EMPTY, permission_,
                        other.permission_ != ByteString.EMPTY, other.permission_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // A null registry throws before reading.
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
                            case 10: {
                                // Tag 10 is field 1 as bytes; tag 18 below is field 2.
                                account_ = input.readBytes();
                                break;
                            }
                            case 18: {
                                permission_ = input.readBytes();
                                break;
                            }
                            default: {
                                // Unknown tags are kept; a false result ends the loop.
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
                // Copies the volatile field to a local before testing it.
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


    /**
     * Assigned and frozen in the static block below.
     */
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
    /**
     * Stands for any number forNumber does not list; its -1 is never matched there, and getNumber
     * refuses it.
     */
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
        // Throws for UNRECOGNIZED, so a message setter given it fails instead of storing -1.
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
        // Same result as forNumber, kept under the older name.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static MsgVersion forNumber(int value) {
        // Maps 0 and 10002 to their constants and every other number to null.
        switch (value) {
            case 0: return VNNULL;
            case 10002: return V10002;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<MsgVersion>
    internalGetValueMap() {
        // Gives the runtime a lookup from number to constant that goes through forNumber.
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

    /**
     * The wire number passed to the constructor; -1 for UNRECOGNIZED.
     */
    private final int value;

    private MsgVersion(int value) {
        this.value = value;
    }
}

  /**
   * Wire numbers for the type fields of CSComm, LoginRequest and BaseHeader; the messages store
   * raw ints, and this enum converts them.
   */
  public enum MsgType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>MSG_ZERO = 0;</code>
     */
    MSG_ZERO(0),
    /**
     * <code>MSG_NULL = 524288;</code>
     */
    MSG_NULL(524288),
    /**
     * <code>MSG_LoginRequest = 524289;</code>
     */
    MSG_LoginRequest(524289),
    /**
     * <code>MSG_Login = 524290;</code>
     */
    MSG_Login(524290),
    /**
     * <code>MSG_RegisterRequest = 524291;</code>
     */
    MSG_RegisterRequest(524291),
    /**
     * <code>MSG_RegisterDevice = 524292;</code>
     */
    MSG_RegisterDevice(524292),
    /**
     * <code>MSG_ShareDevice = 524293;</code>
     */
    MSG_ShareDevice(524293),
    /**
     * <code>MSG_GetAccount = 524295;</code>
     */
    MSG_GetAccount(524295),
    /**
     * <code>MSG_GetDevice = 524296;</code>
     */
    MSG_GetDevice(524296),
    /**
     * <code>MSG_FriendAdd = 524298;</code>
     */
    MSG_FriendAdd(524298),
    /**
     * <code>MSG_FriendeRefuse = 524299;</code>
     */
    MSG_FriendeRefuse(524299),
    /**
     * <code>MSG_FriendAccept = 524300;</code>
     */
    MSG_FriendAccept(524300),
    /**
     * <code>MSG_ShareDeviceAccept = 524301;</code>
     */
    MSG_ShareDeviceAccept(524301),
    /**
     * <code>MSG_SetWifi = 581632;</code>
     */
    MSG_SetWifi(581632),
    /**
     * <code>MSG_DevBindRegReq = 581633;</code>
     */
    MSG_DevBindRegReq(581633),
    /**
     * <code>MSG_DevBindRegAck = 581634;</code>
     */
    MSG_DevBindRegAck(581634),
    /**
     * <code>MSG_DevBindNow = 581635;</code>
     */
    MSG_DevBindNow(581635),
    /**
     * <code>MSG_DevBindResult = 581636;</code>
     */
    MSG_DevBindResult(581636),
    /**
     * <code>MSG_BOUND = 585728;</code>
     */
    MSG_BOUND(585728),
    /**
     * Returned by the message getters for numbers that forNumber does not list; getNumber refuses
     * it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>MSG_ZERO = 0;</code>
     */
    public static final int MSG_ZERO_VALUE = 0;
    /**
     * <code>MSG_NULL = 524288;</code>
     */
    public static final int MSG_NULL_VALUE = 524288;
    /**
     * <code>MSG_LoginRequest = 524289;</code>
     */
    public static final int MSG_LoginRequest_VALUE = 524289;
    /**
     * <code>MSG_Login = 524290;</code>
     */
    public static final int MSG_Login_VALUE = 524290;
    /**
     * <code>MSG_RegisterRequest = 524291;</code>
     */
    public static final int MSG_RegisterRequest_VALUE = 524291;
    /**
     * <code>MSG_RegisterDevice = 524292;</code>
     */
    public static final int MSG_RegisterDevice_VALUE = 524292;
    /**
     * <code>MSG_ShareDevice = 524293;</code>
     */
    public static final int MSG_ShareDevice_VALUE = 524293;
    /**
     * <code>MSG_GetAccount = 524295;</code>
     */
    public static final int MSG_GetAccount_VALUE = 524295;
    /**
     * <code>MSG_GetDevice = 524296;</code>
     */
    public static final int MSG_GetDevice_VALUE = 524296;
    /**
     * <code>MSG_FriendAdd = 524298;</code>
     */
    public static final int MSG_FriendAdd_VALUE = 524298;
    /**
     * <code>MSG_FriendeRefuse = 524299;</code>
     */
    public static final int MSG_FriendeRefuse_VALUE = 524299;
    /**
     * <code>MSG_FriendAccept = 524300;</code>
     */
    public static final int MSG_FriendAccept_VALUE = 524300;
    /**
     * <code>MSG_ShareDeviceAccept = 524301;</code>
     */
    public static final int MSG_ShareDeviceAccept_VALUE = 524301;
    /**
     * <code>MSG_SetWifi = 581632;</code>
     */
    public static final int MSG_SetWifi_VALUE = 581632;
    /**
     * <code>MSG_DevBindRegReq = 581633;</code>
     */
    public static final int MSG_DevBindRegReq_VALUE = 581633;
    /**
     * <code>MSG_DevBindRegAck = 581634;</code>
     */
    public static final int MSG_DevBindRegAck_VALUE = 581634;
    /**
     * <code>MSG_DevBindNow = 581635;</code>
     */
    public static final int MSG_DevBindNow_VALUE = 581635;
    /**
     * <code>MSG_DevBindResult = 581636;</code>
     */
    public static final int MSG_DevBindResult_VALUE = 581636;
    /**
     * <code>MSG_BOUND = 585728;</code>
     */
    public static final int MSG_BOUND_VALUE = 585728;


    /**
     * Throws for UNRECOGNIZED, which is why setMsgType, setReq and setType reject that constant.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static MsgType valueOf(int value) {
      // Same result as forNumber, kept under the older name.
      return forNumber(value);
    }

    /**
     * Maps each listed number to its constant; numbers in the gaps, such as 524294 or 524297, and
     * any other value give null.
     */
    public static MsgType forNumber(int value) {
      switch (value) {
        case 0: return MSG_ZERO;
        case 524288: return MSG_NULL;
        case 524289: return MSG_LoginRequest;
        case 524290: return MSG_Login;
        case 524291: return MSG_RegisterRequest;
        case 524292: return MSG_RegisterDevice;
        case 524293: return MSG_ShareDevice;
        case 524295: return MSG_GetAccount;
        case 524296: return MSG_GetDevice;
        case 524298: return MSG_FriendAdd;
        case 524299: return MSG_FriendeRefuse;
        case 524300: return MSG_FriendAccept;
        case 524301: return MSG_ShareDeviceAccept;
        case 581632: return MSG_SetWifi;
        case 581633: return MSG_DevBindRegReq;
        case 581634: return MSG_DevBindRegAck;
        case 581635: return MSG_DevBindNow;
        case 581636: return MSG_DevBindResult;
        case 585728: return MSG_BOUND;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<MsgType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup object handed out by internalGetValueMap, delegating to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        MsgType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<MsgType>() {
            public MsgType findValueByNumber(int number) {
              return MsgType.forNumber(number);
            }
          };

    /**
     * The wire number passed to the constructor; -1 for UNRECOGNIZED.
     */
    private final int value;

    private MsgType(int value) {
      this.value = value;
    }
  }

  /**
   * Two-constant enum with 0 and 1 as wire numbers, plus UNRECOGNIZED.
   */
  public enum DevType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>DEV_BINDED = 0;</code>
     */
    DEV_BINDED(0),
    /**
     * <code>DEV_CUSTOMER = 1;</code>
     */
    DEV_CUSTOMER(1),
    /**
     * Placeholder for numbers forNumber does not list; getNumber refuses it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>DEV_BINDED = 0;</code>
     */
    public static final int DEV_BINDED_VALUE = 0;
    /**
     * <code>DEV_CUSTOMER = 1;</code>
     */
    public static final int DEV_CUSTOMER_VALUE = 1;


    /**
     * Throws for UNRECOGNIZED; other constants return the number they were built with.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DevType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps 0 and 1 to their constants and everything else to null.
     */
    public static DevType forNumber(int value) {
      switch (value) {
        case 0: return DEV_BINDED;
        case 1: return DEV_CUSTOMER;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DevType>
        internalGetValueMap() {
      // Lookup from number to constant, delegating to forNumber.
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DevType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DevType>() {
            public DevType findValueByNumber(int number) {
              return DevType.forNumber(number);
            }
          };

    private final int value;

    private DevType(int value) {
      this.value = value;
    }

  }

  /**
   * Two-constant enum with 0 and 1 as wire numbers, plus UNRECOGNIZED.
   */
  public enum DevSts
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>PWD_NORMAL = 0;</code>
     */
    PWD_NORMAL(0),
    /**
     * <code>PWD_RESET = 1;</code>
     */
    PWD_RESET(1),
    /**
     * Placeholder for numbers forNumber does not list; getNumber refuses it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>PWD_NORMAL = 0;</code>
     */
    public static final int PWD_NORMAL_VALUE = 0;
    /**
     * <code>PWD_RESET = 1;</code>
     */
    public static final int PWD_RESET_VALUE = 1;


    /**
     * Throws for UNRECOGNIZED; other constants return their number.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DevSts valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps 0 and 1 to their constants and everything else to null.
     */
    public static DevSts forNumber(int value) {
      switch (value) {
        case 0: return PWD_NORMAL;
        case 1: return PWD_RESET;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DevSts>
        internalGetValueMap() {
      // Lookup from number to constant, delegating to forNumber.
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DevSts> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DevSts>() {
            public DevSts findValueByNumber(int number) {
              return DevSts.forNumber(number);
            }
          };

    private final int value;

    private DevSts(int value) {
      this.value = value;
    }

  }

  /**
   * No message here declares extensions, so the body is empty and the registry is left as it was.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
