package www.glinkwin.com.glink.usrmgr;

import com.google.protobuf.GeneratedMessageLite;

// Device message with its fields, serialization, parsing, builder and accessor interface.
public final class CSCommOuterClass  {
  /**
   * Immutable once built: the setters are private, so changes go only through Builder, and the
   * serialized size can be cached without going stale.
   */
  public static final class Device extends
      GeneratedMessageLite<Device, Device.Builder> implements
      DeviceOrBuilder {
    /**
     * Each bytes field starts as the shared EMPTY value, which matches what the clear methods
     * restore and what writeTo treats as absent.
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
    private int binded_;
    public int getBinded() {
      return binded_;
    }
    /**
     * Takes any int, negatives included, and a negative value costs ten bytes on the wire.
     */
    private void setBinded(int value) {
      
      binded_ = value;
    }
    private void clearBinded() {
      
      binded_ = 0;
    }

    public static final int RESET_ID_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString resetId_;
    public com.google.protobuf.ByteString getResetId() {
      return resetId_;
    }
    /**
     * Null is refused here, so the bytes fields are never null and writeTo can call isEmpty on
     * them without a check.
     */
    private void setResetId(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      resetId_ = value;
    }
    private void clearResetId() {
      
      // The default instance holds EMPTY, so clearing gives the same state as a new message.
      resetId_ = getDefaultInstance().getResetId();
    }

    public static final int P2P_PWD_FIELD_NUMBER = 3;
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

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      // Zero and empty values are never written, so a reader cannot tell a field set to 0 or to
      // empty bytes from one never set. Fields go out in ascending field number order.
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
      // Fields kept during parsing under unknown tags are written back after the known ones, so
      // they survive a parse and reserialize.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // -1 means not yet computed. The cached value stays valid because a built message is not
      // mutated.
      if (size != -1) return size;

      size = 0;
      if (binded_ != 0) {
        // Tag byte plus varint, e.g. binded_ = 5 gives 1 + 1 = 2 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, binded_);
      }
      if (!resetId_.isEmpty()) {
        // Tag, length prefix and data, e.g. a 3-byte resetId_ gives 1 + 1 + 3 = 5 bytes.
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
    /**
     * Reads a varint length prefix before the message, e.g. one byte of value 5 ahead of a 5-byte
     * body.
     */
    public static Device parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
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
      // Builders start as copies of the immutable default instance. Nothing is copied until the
      // first setter runs.
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Device prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Device();
        }
        case IS_INITIALIZED: {
          // A non-null result means initialized. There are no required fields, so every instance
          // passes.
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
          Device other = (Device) arg1;
          // Presence of the int is judged by a nonzero value, so a set zero counts as absent when
          // merging.
          binded_ = visitor.visitInt(binded_ != 0, binded_,
              other.binded_ != 0, other.binded_);
          // Presence here is judged by identity with EMPTY, not by length.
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
          // Parsing always needs a registry, even when the message has no extensions.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              // tag = (field number << 3) | wire type
              switch (tag) {
                // Tag 0 marks the end of input and stops the loop.
                case 0:
                  done = true;
                  break;
                default: {
                  // An unrecognized tag is kept as an unknown field. A false result, such as an
                  // end-group tag, stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // 8 = (1 << 3) | 0, i.e. field 1 as a varint. If field 1 arrives with another wire
                // type, its tag differs and it goes to the unknown fields, leaving binded_
                // unchanged.
                case 8: {

                  // When a field appears more than once, each read overwrites the last, so the
                  // final occurrence wins.
                  binded_ = input.readInt32();
                  break;
                }
                // 18 = (2 << 3) | 2, a length-delimited field 2. Tags 26 through 66 follow the
                // same pattern, one step of 8 per field number.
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

                  devName_ = input.readBytes();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so the parse error is wrapped, with
            // the partly filled message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures are turned into a protocol error first, so both paths carry the
            // same exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // After a successful merge from a stream, control falls through to here and returns
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile field builds the parser at most once across
          // threads.
          if (PARSER == null) {    synchronized (Device.class) {
              if (PARSER == null) {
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


    private static final Device DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Device();
      // Frozen before any use, because every parse and new builder starts from this shared
      // instance.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Device getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Device> PARSER;

    public static com.google.protobuf.Parser<Device> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Device, Builder> implements
        DeviceOrBuilder {
      // Construct using Device.newBuilder()
      private Builder() {
        // The builder works on a private copy of the default instance. copyOnWrite copies it again
        // before a change, so messages already built are left alone.
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getBinded() {
        return instance.getBinded();
      }
      public Builder setBinded(int value) {
        // Must run before every mutation, or a message returned earlier by build would change
        // underneath its holder.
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
   * Implemented by both Device and its Builder, so read-only code can accept either.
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

}
