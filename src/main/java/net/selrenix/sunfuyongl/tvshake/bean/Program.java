/*
 * Describes one programme entry: Jackson maps the JSON keys title, time and gold onto
 * program_name, time and isGold. isOrder has no annotation, so it binds by the property name
 * isOrder taken from getIsOrder and setIsOrder.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Program implements Serializable {
    /**
     * Primitive int that defaults to 0 until it is set.
     */
    private int isOrder;

    @JsonProperty("title")
    private String program_name;

    @JsonProperty("time")
    private String time;

    /**
     * The JSON key gold is read as an int, so a missing key leaves 0.
     */
    @JsonProperty("gold")
    private int isGold;

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public int getIsGold() {
        return isGold;
    }

    public void setIsGold(int isGold) {
        this.isGold = isGold;
    }


}
