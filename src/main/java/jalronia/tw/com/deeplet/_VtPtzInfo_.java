package jalronia.tw.com.deeplet;

/**
 * PTZ model list; every entry is created up front.
 */
class _VtPtzInfo_ {
    int NumOfPtz;
    /**
     * Only the first NumOfPtz entries hold models; all are allocated.
     */
    _VtPtzModel_[] PtzModel = new _VtPtzModel_[Message_H.VtMaxNumOfPtz];

    _VtPtzInfo_() {
        for (int i = 0; i < PtzModel.length; i++)
            PtzModel[i] = new _VtPtzModel_();
    }
}
