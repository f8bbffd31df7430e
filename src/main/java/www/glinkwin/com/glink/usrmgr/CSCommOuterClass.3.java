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

/**
 * Holder for the lite protobuf message types of this package. Each message keeps its fields
 * private and changes them only through its Builder.
 */
public final class CSCommOuterClass {

  /**
   * Read-only view of a Device, so a message and its builder can be read through one type.
   */
  public static abstract interface DeviceOrBuilder extends
      MessageLiteOrBuilder {

    int getBinded();

    ByteString getCid();

    ByteString getCustomer();

    ByteString getDevName();

    ByteString getDevpb();

    ByteString getP2PPwd();

    ByteString getResetId();

    ByteString getUuid();
  }

  /**
   * Read-only view of a Result, shared by the message and its builder.
   */
  public static abstract interface ResultOrBuilder
      extends MessageLiteOrBuilder {

    int getSuccess();

    int getErrorCode();

    ByteString getErrorMsg();
  }

  /**
   * Result of an operation: success, error code and error message as fields 1 to 3. Every field
   * defaults to 0 or empty.
   */
  public  static final class Result extends
      GeneratedMessageLite<
          Result, Result.Builder> implements
      ResultOrBuilder {
    /**
     * errorMsg_ starts as the empty ByteString, so getErrorMsg never returns null.
     */
    private Result() {
      errorMsg_ = ByteString.EMPTY;
    }
    /**
     * Field numbers are the identifiers written on the wire. Changing one makes data encoded
     * before the change decode into the wrong field or be dropped as unknown.
     */
    public static final int SUCCESS_FIELD_NUMBER = 1;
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
    private ByteString errorMsg_;

    public ByteString getErrorMsg() {
      return errorMsg_;
    }

    private void setErrorMsg(ByteString value) {
      if (value == null) {
    // Null is rejected. Use clearErrorMsg to reset the field to empty.
    throw new NullPointerException();
  }

      errorMsg_ = value;
    }

    private void clearErrorMsg() {

      // The default instance is built by the private constructor, so this resets the field to the
      // empty ByteString.
      errorMsg_ = getDefaultInstance().getErrorMsg();
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fields holding their default (0 or empty) are not written, and a reader sees an absent
      // field as the default. For example, success_=1 alone encodes as two bytes, tag 0x08 and
      // then varint 1.
      if (success_ != 0) {
        output.writeInt32(1, success_);
      }
      if (errorCode_ != 0) {
        output.writeInt32(2, errorCode_);
      }
      if (!errorMsg_.isEmpty()) {
        output.writeBytes(3, errorMsg_);
      }
      // Fields this class does not know, kept from parsing, are written back so a parse and
      // re-encode round trip keeps them.
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // -1 means not yet computed. The cached size holds only if fields never change after the
      // first call. Setters are private and reached through Builder, which copies before writing.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (success_ != 0) {
        // A negative int32 is sign-extended to a 10-byte varint, so computeInt32Size(1, -1) is 1
        // tag byte + 10 = 11.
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
      // The builder starts from the default instance, so every field begins at 0 or empty.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Result prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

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
        // Copies the wrapped message first, so a message already returned by build() is not
        // changed by later setter calls.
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
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Result();
        }
        // A non-null return means initialized. This message has no required fields, so it always
        // counts as initialized.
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
           // Each side's flag tells the visitor whether that value is non-default. A merge takes
           // other's value only where other's is non-default.
           success_ = visitor.visitInt(success_ != 0, success_,
                    other.success_ != 0, other.success_);
           errorCode_ = visitor.visitInt(errorCode_ != 0, errorCode_,
                    other.errorCode_ != 0, other.errorCode_);
           errorMsg_ = visitor.visitByteString(errorMsg_ != ByteString.EMPTY, errorMsg_,
                    other.errorMsg_ != ByteString.EMPTY, other.errorMsg_);
          MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          // A registry must be passed even though this message has no extensions.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              // A tag is (field number << 3) | wire type: 8 is field 1 varint, 16 is field 2
              // varint, and 26 is field 3 length-delimited (3<<3|2). Tag 0 marks the end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognised fields go into unknownFields. A false return (an end-group tag)
                  // ends this message.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {

                  // If a field appears more than once, the later value overwrites the earlier one.
                  success_ = input.readInt32();
                  break;
                }
                case 16: {

                  errorCode_ = input.readInt32();
                  break;
                }
                case 26: {

                  errorMsg_ = input.readBytes();
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped. The
              // partly filled message is attached for the caller.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Also reached when the merge loop above ends. The parsed data is in this, not in the
        // returned default instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER. At most one parser is created, and
          // other threads see it fully built.
          if (PARSER == null) {        synchronized (Result.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<Result>(DEFAULT_INSTANCE);
            }
          }
          }
          return PARSER;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          // 1 records "initialized", matching IS_INITIALIZED above.
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      // Any method kind not handled above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared by every builder and parser as the starting point. It is immutable, so sharing it
     * between threads needs no locking.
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
   * Read-only view of an Account, including its three device lists and its friends list.
   */
  public static abstract interface AccountOrBuilder extends
      MessageLiteOrBuilder {

    int getSyncId();

    ByteString getAccount();

    ByteString getPwd();

    ByteString getP2PPwd();

    ByteString getUuid();

    ByteString getEmail();

    ByteString getPhone();

    java.util.List<Device> 
        getOwnDevList();

    Device getOwnDev(int index);

    int getOwnDevCount();

    java.util.List<Device> 
        getShareDevList();

    Device getShareDev(int index);

    int getShareDevCount();

    java.util.List<Device> 
        getShareDevToList();

    Device getShareDevTo(int index);

    int getShareDevToCount();

    java.util.List<MyFriends> 
        getFriendsList();

    MyFriends getFriends(int index);

    int getFriendsCount();

    ByteString getRsaPubkey();

    ByteString getRsaPrikey();
  }

  /**
   * Account message with fields 1 to 13: scalar and byte fields, three repeated Device lists and a
   * repeated MyFriends list.
   */
  public  static final class Account extends
      GeneratedMessageLite<
          Account, Account.Builder> implements
      AccountOrBuilder {
    /**
     * Byte fields start empty and lists start as the shared empty list, so no getter returns null.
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
    private int bitField0_;
    public static final int SYNC_ID_FIELD_NUMBER = 1;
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
    private Internal.ProtobufList<Device> ownDev_;

    /**
     * Returns the internal list itself, not a copy.
     */
    public java.util.List<Device> getOwnDevList() {
      return ownDev_;
    }

    public java.util.List<? extends DeviceOrBuilder> 
        getOwnDevOrBuilderList() {
      return ownDev_;
    }

    public int getOwnDevCount() {
      return ownDev_.size();
    }

    /**
     * An index outside 0..getOwnDevCount()-1 throws IndexOutOfBoundsException.
     */
    public Device getOwnDev(int index) {
      return ownDev_.get(index);
    }

    public DeviceOrBuilder getOwnDevOrBuilder(
        int index) {
      return ownDev_.get(index);
    }
    // Replaces a shared immutable list with a private copy before it is changed.
    private void ensureOwnDevIsMutable() {
      // The list may be the shared empty list or one frozen by makeImmutable. Writing to it in
      // place would change other holders.
      if (!ownDev_.isModifiable()) {
        ownDev_ =
            GeneratedMessageLite.mutableCopy(ownDev_);
       }
    }

    private void setOwnDev(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOwnDevIsMutable();
      ownDev_.set(index, value);
    }

    private void setOwnDev(
        int index, Device.Builder builderForValue) {
      ensureOwnDevIsMutable();
      // The builder is built at call time. Later changes to that builder do not reach this list.
      ownDev_.set(index, builderForValue.build());
    }

    private void addOwnDev(Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOwnDevIsMutable();
      ownDev_.add(value);
    }

    private void addOwnDev(
        int index, Device value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOwnDevIsMutable();
      ownDev_.add(index, value);
    }

    private void addOwnDev(
        Device.Builder builderForValue) {
      ensureOwnDevIsMutable();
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
      AbstractMessageLite.addAll(
          values, ownDev_);
    }

    private void clearOwnDev() {
      // Assigns the shared empty list instead of clearing in place, so a list held by another
      // instance is left untouched.
      ownDev_ = emptyProtobufList();
    }

    private void removeOwnDev(int index) {
      ensureOwnDevIsMutable();
      ownDev_.remove(index);
    }

    public static final int SHARE_DEV_FIELD_NUMBER = 9;
    private Internal.ProtobufList<Device> shareDev_;

    public java.util.List<Device> getShareDevList() {
      return shareDev_;
    }

    public java.util.List<? extends DeviceOrBuilder> 
        getShareDevOrBuilderList() {
      return shareDev_;
    }

    public int getShareDevCount() {
      return shareDev_.size();
    }

    public Device getShareDev(int index) {
      return shareDev_.get(index);
    }

    public DeviceOrBuilder getShareDevOrBuilder(
        int index) {
      return shareDev_.get(index);
    }
    /**
     * Same copy-before-write rule as ensureOwnDevIsMutable, for shareDev_.
     */
    private void ensureShareDevIsMutable() {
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
      shareDev_ = emptyProtobufList();
    }

    private void removeShareDev(int index) {
      ensureShareDevIsMutable();
      shareDev_.remove(index);
    }

    public static final int SHARE_DEV_TO_FIELD_NUMBER = 10;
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
    /**
     * Same copy-before-write rule as ensureOwnDevIsMutable, for shareDevTo_.
     */
    private void ensureShareDevToIsMutable() {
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
      shareDevTo_ = emptyProtobufList();
    }

    private void removeShareDevTo(int index) {
      ensureShareDevToIsMutable();
      shareDevTo_.remove(index);
    }

    public static final int FRIENDS_FIELD_NUMBER = 11;
    private Internal.ProtobufList<MyFriends> friends_;

    public java.util.List<MyFriends> getFriendsList() {
      return friends_;
    }

    public static final int RSA_PUBKEY_FIELD_NUMBER = 12;
    private ByteString rsaPubkey_;

    public static final int RSA_PRIKEY_FIELD_NUMBER = 13;
    private ByteString rsaPrikey_;

    private static volatile Parser<Account> PARSER;

    /**
     * Immutable, all-default Account, built once when the class loads.
     */
    private static final Account DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Account();
      DEFAULT_INSTANCE.makeImmutable();
    }

  }
}
