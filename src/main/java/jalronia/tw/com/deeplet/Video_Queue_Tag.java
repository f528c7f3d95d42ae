package jalronia.tw.com.deeplet;

/**
 * Video queue of a synchronised device; no member of it is used.
 */
class Video_Queue_Tag {
}
