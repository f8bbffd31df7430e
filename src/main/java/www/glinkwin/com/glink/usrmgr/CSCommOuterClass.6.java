package www.glinkwin.com.glink.usrmgr;

/**
 * Holds the MyFriends message type, five byte-string fields numbered 1 to 5, and the read
 * interface shared by the message and its builder.
 */
public final class CSCommOuterClass {

  /**
   * Proto3-style message: an empty field counts as unset and is never written, so an empty value
   * and an absent one cannot be told apart on the wire.
   */
  public  static final class MyFriends extends
      com.google.protobuf.GeneratedMessageLite<
          MyFriends, MyFriends.Builder> implements
      MyFriendsOrBuilder {
    /**
     * Every field starts as EMPTY, so getters never return null and writeTo skips fields that were
     * never set.
     */
    private MyFriends() {
      master_ = com.google.protobuf.ByteString.EMPTY;
      guest_ = com.google.protobuf.ByteString.EMPTY;
      comment_ = com.google.protobuf.ByteString.EMPTY;
      accept_ = com.google.protobuf.ByteString.EMPTY;
      rsaPubkey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int MASTER_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString master_;

    public com.google.protobuf.ByteString getMaster() {
      return master_;
    }
    /**
     * Setters are private and reject null; callers change fields only through Builder, which
     * copies the instance before writing.
     */
    private void setMaster(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      master_ = value;
    }
    private void clearMaster() {

      // The default instance holds EMPTY for every field, so clearing makes the field count as
      // unset again.
      master_ = getDefaultInstance().getMaster();
    }

    public static final int GUEST_FIELD_NUMBER = 2;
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
     * Writes fields in ascending field-number order and omits empty ones. The same emptiness tests
     * must stay in step with getSerializedSize, or the cached size will not match the bytes
     * written.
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
      // Fields with unrecognised tags, kept during parsing, are written back so a parse-then-write
      // round trip keeps them.
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // -1 means the size has not been computed yet. The cached value is reused only because the
      // message is not changed after it is built; Builder copies before each write.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!master_.isEmpty()) {
        // For a 3-byte master this adds 1 tag byte + 1 length byte + 3 data bytes = 5.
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
    /**
     * Expects a varint length prefix before the message bytes, so several messages can be read in
     * turn from one stream.
     */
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
      // The cast is needed because createBuilder returns the generic builder type.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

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
        // copyOnWrite runs before every change so that a message already handed out by build()
        // stays unchanged.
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
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      // Single entry point through which the lite runtime asks for construction, merging, parsing
      // and the parser; any unlisted operation throws.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends();
        }
        case IS_INITIALIZED: {
          // Any non-null result means "initialized"; this message has no required fields, so it
          // always passes.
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
          www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends other = (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends) arg1;
          // Whether a field is set is judged by identity with EMPTY, not by length. With the merge
          // visitor, a set field in other replaces this one.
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
            // A null registry is rejected before any input is read.
            if (extensionRegistry == null) {
              throw new NullPointerException();
            }
            try {
              boolean done = false;
              while (!done) {
                int tag = input.readTag();
                // tag = (field number << 3) | wire type 2 (length-delimited)
                switch (tag) {
                  // Tag 0 means the input has ended.
                  case 0:
                    done = true;
                    break;
                  default: {
                    // A false result means an end-group tag was read, which also ends this
                    // message.
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                  // 10 = (1 << 3) | 2; the other cases follow the same pattern: 18 for field 2, 26
                  // for field 3, 34 for field 4, 42 for field 5.
                  case 10: {
                    // If a field occurs more than once in the input, the last occurrence wins.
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
                    rsaPubkey_ = input.readBytes();
                    break;
                  }
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Parse errors leave this method wrapped in a RuntimeException, with the partly
              // filled message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        // A finished MERGE_FROM_STREAM falls through to this case and returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER field builds the parser at most once,
          // even under concurrent first calls.
          if (PARSER == null) {    synchronized (www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          // Always 1, meaning initialized, in line with IS_INITIALIZED.
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends DEFAULT_INSTANCE;
    static {
      // Created before any other use of the class; getDefaultInstance, the parsers, newBuilder and
      // every clear method rely on it.
      DEFAULT_INSTANCE = new MyFriends();
      // After this call the shared default instance must not be changed; builders start from it
      // and copy it before writing.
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
   * Read-only view implemented by both MyFriends and its Builder; each getter returns EMPTY, never
   * null, when the field is unset.
   */
  public interface MyFriendsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    com.google.protobuf.ByteString getMaster();

    com.google.protobuf.ByteString getGuest();

    com.google.protobuf.ByteString getComment();

    com.google.protobuf.ByteString getAccept();

    com.google.protobuf.ByteString getRsaPubkey();
  }
}
