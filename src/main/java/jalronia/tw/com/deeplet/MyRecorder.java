/*
 * Holds a single boxed running flag, which starts as null rather than false.
 */
package jalronia.tw.com.deeplet;

class MyRecorder  {

        Boolean running;

}
