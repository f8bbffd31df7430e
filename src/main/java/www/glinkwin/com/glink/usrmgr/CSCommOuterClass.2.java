package www.glinkwin.com.glink.usrmgr;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class CSCommOuterClass {

  /**
   * Envelope message holding a size, a MsgType and several optional sub-messages, each with
   * has/get accessors.
   */
  public static final class CSComm extends
      GeneratedMessageLite<CSComm, CSComm.Builder> implements
      CSCommOrBuilder {
    private static final CSComm DEFAULT_INSTANCE
        = new CSComm();

    public static CSComm getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<CSComm> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Every mutator calls copyOnWrite before delegating to the private setter on instance. This
     * keeps previously built CSComm objects unchanged when the builder is reused.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          CSComm, Builder> implements
        CSCommOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getMsgSize() {
        return instance.getMsgSize();
      }
      public Builder setMsgSize(int value) {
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
      /**
       * Sets the raw enum number, so the value is stored as given even if it is not one that
       * setMsgType would produce.
       */
      public Builder setMsgTypeValue(int value) {
        copyOnWrite();
        instance.setMsgTypeValue(value);
        return this;
      }
      @Override
      public MsgType getMsgType() {
        return instance.getMsgType();
      }
      public Builder setMsgType(MsgType value) {
        copyOnWrite();
        instance.setMsgType(value);
        return this;
      }
      public Builder clearMsgType() {
        copyOnWrite();
        instance.clearMsgType();
        return this;
      }

      @Override
      public boolean hasUsrAccount() {
        return instance.hasUsrAccount();
      }
      @Override
      public Account getUsrAccount() {
        return instance.getUsrAccount();
      }
      public Builder setUsrAccount(Account value) {
        copyOnWrite();
        instance.setUsrAccount(value);
        return this;
        }
      public Builder setUsrAccount(
          Account.Builder builderForValue) {
        copyOnWrite();
        instance.setUsrAccount(builderForValue);
        return this;
      }
      public Builder mergeUsrAccount(Account value) {
        copyOnWrite();
        instance.mergeUsrAccount(value);
        return this;
      }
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
        copyOnWrite();
        instance.mergeDevRegister(value);
        return this;
      }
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
        copyOnWrite();
        instance.mergeNetCfg(value);
        return this;
      }
      public Builder clearNetCfg() {  copyOnWrite();
        instance.clearNetCfg();
        return this;
      }
    }
  }

  /**
   * Implemented by both CSComm and its Builder, so read-only code can accept either one.
   */
  public interface CSCommOrBuilder extends
      MessageLiteOrBuilder {

    RegisterDevice getDevRegister();

    LoginRequest getLoginRequest();

    int getMsgSize();

    MsgType getMsgType();

    int getMsgTypeValue();

    MyFriends getMyFriends();

    NetConfig getNetCfg();

    RegisterRequest getRegRequest();

    Result getResult();

    Account getUsrAccount();

    boolean hasDevRegister();

    boolean hasLoginRequest();

    boolean hasMyFriends();

    boolean hasNetCfg();

    boolean hasRegRequest();

    boolean hasResult();

    boolean hasUsrAccount();
  }

  /**
   * Four-field message: three byte strings (fields 1–3) and one int32 (field 4). Defaults are
   * empty bytes and 0.
   */
  public static final class NetConfig extends
      GeneratedMessageLite<NetConfig, NetConfig.Builder> implements
      NetConfigOrBuilder {
    private static volatile Parser<NetConfig> PARSER;

    /**
     * Byte fields start as ByteString.EMPTY rather than null, so every read and size path can call
     * isEmpty() without a null check.
     */
    private NetConfig() {
      wifiSsid_ = ByteString.EMPTY;
      wifiPsk_ = ByteString.EMPTY;
      wifiBssid_ = ByteString.EMPTY;
    }
    public static final int WIFI_SSID_FIELD_NUMBER = 1;
    private ByteString wifiSsid_;
    @Override
    public ByteString getWifiSsid() {
      return wifiSsid_;
    }
    private void setWifiSsid(ByteString value) {
      // Null is rejected because writeTo and getSerializedSize call isEmpty() on this field. Use
      // clearWifiSsid to reset it instead.
      if (value == null) {
    throw new NullPointerException();
  }

      wifiSsid_ = value;
    }
    private void clearWifiSsid() {

      // Resets to the default instance's value, which the constructor sets to ByteString.EMPTY, so
      // the field is then omitted on write.
      wifiSsid_ = getDefaultInstance().getWifiSsid();
    }

    public static final int WIFI_PSK_FIELD_NUMBER = 2;
    private ByteString wifiPsk_;
    @Override
    public ByteString getWifiPsk() {
      return wifiPsk_;
    }
    private void setWifiPsk(ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      wifiPsk_ = value;
    }
    private void clearWifiPsk() {

      wifiPsk_ = getDefaultInstance().getWifiPsk();
    }

    public static final int WIFI_BSSID_FIELD_NUMBER = 3;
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
    private int timeZone_;
    @Override
    public int getTimeZone() {
      return timeZone_;
    }
    /**
     * Any int is accepted with no range check, and 0 means unset.
     */
    private void setTimeZone(int value) {
      
      timeZone_ = value;
    }
    private void clearTimeZone() {
      
      timeZone_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fields are written in field-number order, and an empty ByteString or a zero time zone is
      // skipped. Such a value reads back the same as one never set, so empty and unset cannot be
      // told apart on the wire.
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
      // Unknown fields kept during parsing are written last, so a message read and written again
      // keeps data this class does not model.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // -1 marks the size as not yet computed. Once computed it is cached, which holds only
      // because the private setters are reached through the Builder's copyOnWrite and never touch
      // a message after it is built.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!wifiSsid_.isEmpty()) {
        // For a 5-byte SSID this adds 7: 1 tag byte, 1 length byte and 5 data bytes.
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
      // Negative time zones are sign-extended to a 10-byte varint. For example, -5 costs 1 tag
      // byte plus 10 bytes, or 11 in all, while 5 costs 2.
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
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can share one
     * stream.
     */
    public static NetConfig parseDelimitedFrom(InputStream input)
        throws IOException {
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
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    /**
     * The builder starts as a copy of the prototype, and later builder changes leave the prototype
     * as it is.
     */
    public static Builder newBuilder(NetConfig prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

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
          // There are no repeated or map fields to freeze, so nothing needs doing here.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          NetConfig other = (NetConfig) arg1;
          // Presence is judged by reference to ByteString.EMPTY rather than by isEmpty(), so an
          // empty ByteString that is a different instance counts as set when merging.
          wifiSsid_ = visitor.visitByteString(wifiSsid_ != ByteString.EMPTY, wifiSsid_,
              other.wifiSsid_ != ByteString.EMPTY, other.wifiSsid_);
          wifiPsk_ = visitor.visitByteString(wifiPsk_ != ByteString.EMPTY, wifiPsk_,
              other.wifiPsk_ != ByteString.EMPTY, other.wifiPsk_);
          wifiBssid_ = visitor.visitByteString(wifiBssid_ != ByteString.EMPTY, wifiBssid_,
              other.wifiBssid_ != ByteString.EMPTY, other.wifiBssid_);
          timeZone_ = visitor.visitInt(timeZone_ != 0, timeZone_,
              other.timeZone_ != 0, other.timeZone_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          // A registry is required even though this message declares no extensions.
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
                // Tag 10 is field 1 with wire type 2 (length-delimited), 18 is field 2, 26 is
                // field 3, and 32 is field 4 with wire type 0 (varint). If a field number or type
                // changes in writeTo, these constants must change with it.
                case 10:
                  // If the same field appears more than once in the input, the last occurrence
                  // wins.
                  wifiSsid_ = input.readBytes();
                  break;
                case 18:
                  wifiPsk_ = input.readBytes();
                  break;
                case 26:
                  wifiBssid_ = input.readBytes();
                  break;
                case 32:
                  timeZone_ = input.readInt32();
                  break;
                default:
                  // Unrecognised tags are stored as unknown fields. A false return means an
                  // end-group tag, which ends this message.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped in
              // RuntimeException and the partly filled message is attached to them.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: PARSER is volatile so that a thread which sees it non-null
          // also sees a fully built parser. Only the first caller pays for the lock.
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
          // There are no required fields, so the message always counts as initialized, and setting
          // the memo needs no storage.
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
     * Mutable view over a NetConfig. Each setter calls copyOnWrite first, so a message already
     * returned by build() is not changed by later calls on this builder.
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

    /**
     * The same parser instance is returned on every call, created lazily in dynamicMethod.
     */
    public static Parser<NetConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    private static final NetConfig DEFAULT_INSTANCE
        = new NetConfig();

    static {
      // The shared default instance is frozen once at class load. Builders start from it, and
      // copyOnWrite copies before any change, so the default is never modified.
      DEFAULT_INSTANCE.makeImmutable();
    }
  }

  /**
   * Implemented by both NetConfig and its Builder, so read-only code can accept either one.
   */
  public interface NetConfigOrBuilder extends
      MessageLiteOrBuilder {

    int getTimeZone();

    ByteString getWifiBssid();

    ByteString getWifiPsk();

    ByteString getWifiSsid();
  }

}
