/*
 * Describes one encyclopedia module: its id, the board it belongs to, an optional classification
 * id and its name.
 */
package com.wellebex.netbus.v1.response.wiki;

/**
 * 百科模块: 所属板块, 可有文章分类(0为无)
 */
public class WikiMoudleDetailRes {
    private long moduleId;
    private long boardId;
    /**
     * Primitive long, so an unset classifyId reads 0, the same value the class comment uses for no
     * classification.
     */
    private long classifyId;
    private String name;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public long getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
