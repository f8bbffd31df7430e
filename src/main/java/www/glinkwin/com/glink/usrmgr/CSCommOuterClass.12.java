package www.glinkwin.com.glink.usrmgr;

public final class CSCommOuterClass {
  /**
   * Open enum: besides the listed numbers it has UNRECOGNIZED. Each number must match across the
   * constant, its *_VALUE field and the forNumber switch, or lookups and getNumber disagree.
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
     * Marker for numbers not listed here. Its -1 is never handed out, because getNumber throws for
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
     * Throws for UNRECOGNIZED, so -1 never leaks out as a message number. Callers must check for
     * UNRECOGNIZED before calling this.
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
      // Same result as forNumber, including null for unlisted numbers.
      return forNumber(value);
    }

    /**
     * Returns null, not UNRECOGNIZED, for any unlisted number. That covers the gaps 524294 and
     * 524297, -1, and anything above 585728, so callers must null-check.
     */
    public static MsgType forNumber(int value) {
      switch (value) {
        case 0: return MSG_ZERO;
        // The numbers start at 524288 (0x80000). The SetWifi/DevBind group starts at 581632
        // (0x8E000), and MSG_BOUND is 585728 (0x8F000).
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
     * Lookup handed to the protobuf runtime. It delegates to forNumber, so unknown numbers yield
     * null here too.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        MsgType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<MsgType>() {
            public MsgType findValueByNumber(int number) {
              return MsgType.forNumber(number);
            }
          };

    /**
     * The wire number fixed for each constant. For UNRECOGNIZED it is only a marker.
     */
    private final int value;

    private MsgType(int value) {
      this.value = value;
    }
  }

  /**
   * Same open-enum scheme as MsgType. 0 (DEV_BINDED) is what an unset field reads as.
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
     * Throws for UNRECOGNIZED, as in MsgType.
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
     * Only 0 and 1 resolve. Any other number, including -1, gives null.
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
   * Same open-enum scheme. PWD_NORMAL (0) is what an unset field reads as.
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
     * Throws for UNRECOGNIZED, as in MsgType.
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
     * Only 0 and 1 resolve. Any other number, including -1, gives null.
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

}
