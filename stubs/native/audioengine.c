/*
 * Stand-in for the media engine's native library libaudioengine (not available here). ChannelSession and
 * YCVideoView load it before libZalsaZaLive, which holds all the stand-in engine's JNI methods;
 * this one only has to load.
 */
int zalsaza_stub_audioengine_loaded(void) { return 1; }
