/*
 * A plain mutable holder for three string settings, sogoLogo, sogoMarker and sogoName, with a
 * getter and a setter for each and a toString for logging.
 */
package com.wellebex.hosnavi.v1.entity.config;

/**
 * 目的：搜狗小地图的一些marker点配置类
 */
public class SogoItemConfigEntity {
    private String sogoLogo;
    private String sogoMarker;
    private String sogoName;

    public String getSogoLogo() {
        return sogoLogo;
    }

    public String getSogoMarker() {
        return sogoMarker;
    }

    public String getSogoName() {
        return sogoName;
    }

    public void setSogoLogo(String sogoLogo) {
        this.sogoLogo = sogoLogo;
    }

    public void setSogoMarker(String sogoMarker) {
        this.sogoMarker = sogoMarker;
    }

    public void setSogoName(String sogoName) {
        this.sogoName = sogoName;
    }

    @Override
    public String toString() {
        // The fields print in the order logo, name, marker, which differs from their declaration
        // order; any field never set prints as null.
        return "SogoItemConfigEntity [sogoLogo=" + sogoLogo + ", sogoName=" + sogoName + ", sogoMarker=" + sogoMarker
                + "]";
    }
}
