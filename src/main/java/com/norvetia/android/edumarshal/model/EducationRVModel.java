/*
 * Groups five EducationInputType values, one for each input slot, each null until its setter runs.
 * The slots are separate fields rather than a list, so code that visits all of them must call the
 * five getters in turn, and adding a slot means adding a field and its getter and setter.
 */
package com.norvetia.android.edumarshal.model;

public class EducationRVModel {
    private EducationInputType input1;
    private EducationInputType input2;
    private EducationInputType input3;
    private EducationInputType input4;
    private EducationInputType input5;

    public void setInput1(EducationInputType input1){
        this.input1 = input1;
    }
    public EducationInputType getInput1(){
        return input1;
    }

    public void setInput2(EducationInputType input2){
        this.input2 = input2;
    }
    public EducationInputType getInput2(){
        return input2;
    }

    public void setInput3(EducationInputType input3){
        this.input3 = input3;
    }
    public EducationInputType getInput3(){
        return input3;
    }

    public void setInput4(EducationInputType input4){
        this.input4 = input4;
    }
    public EducationInputType getInput4(){
        return input4;
    }

    public void setInput5(EducationInputType input5){
        this.input5 = input5;
    }
    public EducationInputType getInput5(){
        return input5;
    }
}
