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

/**
 * Holder for the protobuf-lite message types of this package; it has no state of its own and only
 * groups the nested types.
 */
public final class CSCommOuterClass {

    /**
     * Read-only view shared by RegisterRequest and its Builder. Every field is a ByteString, and
     * an unset field reads as ByteString.EMPTY, never null.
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
     * Immutable registration message with ten bytes fields, numbered 1 to 10. The setters are
     * private, so a caller changes a value only through Builder. That keeps the shared
     * DEFAULT_INSTANCE and the memoized size from changing under other readers.
     */
    public static final class RegisterRequest extends GeneratedMessageLite<RegisterRequest, RegisterRequest.Builder> implements RegisterRequestOrBuilder {
        /**
         * The field-number constants are declared out of numeric order. writeTo and the tag switch
         * in dynamicMethod are what fix the wire order, so keep these constants in step with both
         * of them.
         */
        public static final int ACCOUNT_FIELD_NUMBER = 1;
        public static final int EMAIL_FIELD_NUMBER = 5;
        public static final int P2P_PWD_FIELD_NUMBER = 3;
        private static final RegisterRequest DEFAULT_INSTANCE = new RegisterRequest();
        /**
         * Created lazily in dynamicMethod under a class lock. It is volatile so the double-checked
         * read sees a fully built parser.
         */
        private static volatile Parser<RegisterRequest> PARSER = null;
        public static final int PHONE_FIELD_NUMBER = 4;
        public static final int PWD_FIELD_NUMBER = 2;
        public static final int REGCODE_FIELD_NUMBER = 7;
        public static final int REGDATE_FIELD_NUMBER = 8;
        public static final int RSA_PRIKEY_FIELD_NUMBER = 10;
        public static final int RSA_PUBKEY_FIELD_NUMBER = 9;
        public static final int UUID_FIELD_NUMBER = 6;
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
         * Mutable front for RegisterRequest. Each setter and clearer calls copyOnWrite first, so a
         * message already returned by build() is never changed by later calls on the same builder.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<RegisterRequest, Builder> implements RegisterRequestOrBuilder {
            private Builder() {
                super(RegisterRequest.DEFAULT_INSTANCE);
            }

            public ByteString getAccount() {
                return ((RegisterRequest) this.instance).getAccount();
            }

            public Builder setAccount(ByteString value) {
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

        private RegisterRequest() {
        }

        public ByteString getAccount() {
            return this.account_;
        }

        /**
         * A null value is rejected with NullPointerException. An empty value is accepted, but
         * writeTo skips empty fields, so after a round trip it reads the same as a cleared field.
         * The same rule holds for every setter below.
         */
        private void setAccount(ByteString value) {
            if (value != null) {
                this.account_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearAccount() {
            // Resets to the default instance's value, which is ByteString.EMPTY, so the field
            // drops out of serialization.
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
         * Fields are written in ascending field number and only when non-empty. Unknown fields
         * kept from parsing come last, so bytes this class does not model still survive a parse
         * and re-serialize.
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

        public int getSerializedSize() {
            // A value of -1 means the size has not been computed yet. Caching is sound only
            // because the message cannot change once built.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.account_.isEmpty()) {
                // Each field costs its tag varint, plus its length varint, plus its bytes. For
                // example, a 5-byte account as field 1 costs 1 + 1 + 5 = 7 bytes. The first term
                // is assigned rather than added, which gives the same result because size2 starts
                // at 0.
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
            // This total must match what writeTo emits byte for byte. The two methods test the
            // same fields with the same isEmpty checks, and any new field has to be added to both.
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size3;
            return size3;
        }

        public static RegisterRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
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

        /**
         * Expects a varint length prefix before the message bytes, as written by writeDelimitedTo.
         * The library returns null when the stream is already at its end.
         */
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
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RegisterRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Single dispatch point that the protobuf-lite runtime calls for construction, merging,
         * parsing and parser lookup. Each case returns the object that the runtime expects for
         * that operation.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RegisterRequest();
                case IS_INITIALIZED:
                    // The message has no required fields, so any instance counts as initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RegisterRequest other = (RegisterRequest) arg1;
                    // A field counts as present here when it is not the same object as
                    // ByteString.EMPTY. The test is by identity, not by length, unlike the isEmpty
                    // checks in writeTo.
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
                    // A null registry is rejected before any byte is read.
                    if (extensionRegistry != null) {
                        boolean done = false;
                        while (!done) {
                            try {
                                // Each tag is (field number << 3) | 2, since all fields are
                                // length-delimited. For example, field 1 gives 10 and field 10
                                // gives 82. A tag of 0 marks the end of input.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    case 10:
                                        // Plain assignment, so when a field number appears more
                                        // than once in the input, the last occurrence wins.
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
                                        // Unrecognized tags are stored in unknownFields and
                                        // written back out by writeTo. A false result ends the
                                        // loop, which happens at an end-group tag.
                                        if (parseUnknownField(tag, input)) {
                                            break;
                                        }
                                        done = true;
                                        break;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Wrapped in an unchecked exception because this method cannot
                                // throw checked ones. The partly filled message is attached so the
                                // runtime can report what was read before the failure.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e2) {
                                // Plain I/O failures are turned into
                                // InvalidProtocolBufferException first, so callers see one
                                // exception type for every parse failure.
                                throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    } else {
                        throw new NullPointerException();
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the unlocked test skips the lock once the parser
                    // exists, and the locked test stops two threads from each creating one.
                    if (PARSER == null) {
                        synchronized (RegisterRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Always 1, because with no required fields the initialized check can never
                    // fail, so nothing needs to be remembered.
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Frozen once when the class loads. Builders and getDefaultInstance hand out this
            // single shared object, so it must never be mutated.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Shared immutable instance with every field set to ByteString.EMPTY. The clear methods
         * copy their values from it.
         */
        public static RegisterRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser that dynamicMethod creates lazily, with the same null and exception
         * behavior as the parseFrom methods.
         */
        public static Parser<RegisterRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
