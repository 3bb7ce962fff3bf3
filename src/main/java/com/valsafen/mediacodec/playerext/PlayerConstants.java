package com.valsafen.mediacodec.playerext;

/**
 * Message and result codes shared by the pipeline's players.
 */
interface PlayerConstants {
    /** Message: run the next play step of an audio or video player. */
    int MSG_PLAY_STEP = 2222;
    /** Message: let the synchronizer re-evaluate its clock. */
    int MSG_SYNC_UPDATE = 4444;

    // Results of Decoder.decodeSample
    int DECODE_OK = 0;
    int DECODE_INVALID_SURFACE = 1;
    int DECODE_BUSY = 2;
    int DECODE_DROPPED = 5;
    int DECODE_FAILED = 6;
    int DECODE_END_OF_STREAM = 7;

    // Results of renderSample
    int RENDER_DONE = 0;
    int RENDER_NOT_YET = 1;
}
