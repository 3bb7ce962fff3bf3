package com.valsafen.android.internal.cmcd

/**
 * A CMCD token value: serialized bare, unlike strings, which are quoted.
 */
data class CmcdToken(val text: String) {
    override fun toString(): String = text
}

/**
 * The header each group of keys travels in.
 */
enum class CmcdHeader(val key: String) {
    OBJECT("CMCD-Object"),
    REQUEST("CMCD-Request"),
    SESSION("CMCD-Session"),
    STATUS("CMCD-Status"),
    STATES("CMCD-States"),
}

/**
 * Reserved keys as the CMCD specification names them. Keys of this player's own carry its
 * reverse-domain prefix, as custom keys must.
 */
enum class CmcdKey(val key: String) {
    BUFFER_LENGTH("bl"),
    ENCODED_BITRATE("br"),
    LATENCY("ltc"),
    LOWEST_BITRATE("lb"),
    MEASURED_THROUGHPUT("mtp"),
    OBJECT_TYPE("ot"),
    SESSION_ID("sid"),
    STARTUP("su"),
    STATE_TYPE("sta"),
    STREAMING_FORMAT("sf"),
    STREAM_TYPE("st"),
    TARGET_BUFFER_LENGTH("tbl"),
    TOP_BITRATE("tb"),
    VERSION("v"),
    THEO_CHANNEL_NAME("com.valsafen-cn"),
    THEO_CLIENT_HEIGHT("com.valsafen-ch"),
    THEO_CLIENT_WIDTH("com.valsafen-cw"),
    THEO_EXTERNAL_ID("com.valsafen-eid"),
    THEO_MUTED("com.valsafen-mu"),
    THEO_PLATFORM("com.valsafen-pf"),
    THEO_SEQUENCE_NUMBER("com.valsafen-sn"),
    THEO_USER_ID("com.valsafen-uid"),
    THEO_VERSION("com.valsafen-ver"),
    THEO_VOLUME("com.valsafen-vol"),
}

/**
 * Object types of the "ot" key.
 */
enum class ObjectType(val value: CmcdToken) {
    MANIFEST(CmcdToken("m")),
    AUDIO_ONLY(CmcdToken("a")),
    VIDEO_ONLY(CmcdToken("v")),
    OTHER(CmcdToken("o")),
}

enum class StreamingFormat(val value: CmcdToken) {
    HLS(CmcdToken("h")),
    HESP(CmcdToken("o")),
}

enum class StreamType(val value: CmcdToken) {
    LIVE(CmcdToken("l")),
}

/**
 * Player states of the "sta" key.
 */
enum class StateType(val value: CmcdToken) {
    STARTING(CmcdToken("s")),
    PLAYING(CmcdToken("p")),
    SEEKING(CmcdToken("k")),
    REBUFFERING(CmcdToken("r")),
    PAUSED(CmcdToken("a")),
    ENDED(CmcdToken("e")),
    QUIT(CmcdToken("q")),
}
