package com.valsafen.android.api.cmcd

/**
 * How CMCD data is sent with media requests.
 */
enum class CMCDTransmissionMode {
    DISABLED,
    HTTP_HEADER,
    QUERY_ARGUMENT,
}
