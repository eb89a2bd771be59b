/*
 * Describes one bookable time slot within a schedule: its queue number, start and end times kept
 * as strings, and how many numbers remain in that slot.
 */
package com.wellebex.netbus.v1.response.schedule;

/**
 * 号源
 */
public class SourceListRes {
    /**
     * Boxed, so takeIndex and timeRemainNo read null rather than 0 when absent.
     */
    private Integer takeIndex;
    private String expectStime;
    private String expectEtime;
    private Integer timeRemainNo;

    public Integer getTakeIndex() {
        return takeIndex;
    }

    public void setTakeIndex(Integer takeIndex) {
        this.takeIndex = takeIndex;
    }

    public String getExpectStime() {
        return expectStime;
    }

    public void setExpectStime(String expectStime) {
        this.expectStime = expectStime;
    }

    public String getExpectEtime() {
        return expectEtime;
    }

    public void setExpectEtime(String expectEtime) {
        this.expectEtime = expectEtime;
    }

    public Integer getTimeRemainNo() {
        return timeRemainNo;
    }

    public void setTimeRemainNo(Integer timeRemainNo) {
        this.timeRemainNo = timeRemainNo;
    }
}
