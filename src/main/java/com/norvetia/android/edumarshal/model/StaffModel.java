/*
 * Holds one staff member's profile as plain mutable state, with no validation, parsing or copying
 * anywhere in the class. Each setter writes one private field and the matching getter reads it
 * back. Dates, salary, phone numbers and identity numbers are kept as Strings exactly as given.
 * Choice fields are lists of SpinnerSelectionModel, and the repeating education and experience
 * rows are lists of EducationRVModel. No constructor is declared, so a new instance starts with
 * every reference null and the one boolean false until callers fill it in.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class StaffModel {

    /**
     * Stores the code exactly as given, whether that is an empty string or null. Nothing here
     * checks its format or uniqueness.
     */
    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * The date stays a String in whatever format the caller supplies, because no Date parsing
     * happens here. Comparing or sorting two joining dates therefore needs a conversion outside
     * this class.
     */
    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes the caller makes to that
     * list show up through getTitle, and changes made through getTitle show up in the caller's
     * list.
     */
    public void setTitle(ArrayList<SpinnerSelectionModel> title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, or null if setTitle was never called, so callers that
     * iterate should check for null first.
     */
    public ArrayList<SpinnerSelectionModel> getTitle(){
        return  title;
    }

   /**
    * First, middle and last names are separate fields that nothing here combines. A full-name
    * display must join them itself and allow for a null or empty middle name.
    */
   public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The primary and alternate emails are independent of each other. Nothing requires them to
     * differ or to be well formed.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setAlternateEmail(String alternateEmail) {
        this.alternateEmail = alternateEmail;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    /**
     * Stored verbatim like the other text fields; no link format is enforced.
     */
    public void setLinkedinProfile(String linkedinProfile) {
        this.linkedinProfile = linkedinProfile;
    }

    public String getLinkedinProfile() {
        return linkedinProfile;
    }

    /**
     * Gender is free text here, unlike title or marital status, which are held as selection lists.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * The field is a primitive boolean, so an instance where this is never called reports false
     * from getAreYouTeacher rather than null.
     */
    public void setAreYouTeacher(boolean areYouTeacher){
        this.areYouTeacher = areYouTeacher;
    }
    public boolean getAreYouTeacher (){
        return  areYouTeacher;
    }

    /**
     * Department, category and designation each hold the caller's whole list by reference. This
     * class has no field that records which entry is selected.
     */
    public void setDepartment (ArrayList<SpinnerSelectionModel> department){
        this.department = department;
    }

    public ArrayList<SpinnerSelectionModel> getDepartment (){
        return department;
    }
    public void setCategory (ArrayList<SpinnerSelectionModel> category){
        this.category = category;
    }

    public ArrayList<SpinnerSelectionModel> getCategory (){
        return category;
    }
    public void setDesignation (ArrayList<SpinnerSelectionModel> designation){
        this.designation = designation;
    }

    public ArrayList<SpinnerSelectionModel> getDesignation (){
        return designation;
    }

    /**
     * Salary is a String, so no arithmetic or currency rule applies here. A value such as "25,000"
     * is stored verbatim and must be parsed by the caller before any calculation.
     */
    public void setOfferedSalary(String offeredSalary) {
        this.offeredSalary = offeredSalary;
    }
    public String getOfferedSalary(){
        return offeredSalary;
    }
    /**
     * Qualification is a single free-text String, separate from the academicRv and professionalRv
     * row lists.
     */
    public void setQualification(String qualification){
        this.qualification = qualification;
    }
    public String getQualification(){
        return qualification;
    }

    /**
     * experience is one of several experience fields, alongside totalExperience and the industry,
     * academic and research values. Each is a separate String, and none is summed or derived from
     * another inside this class.
     */
    public void setExperience(String experience){
        this.experience = experience;
    }
    public String getExperience(){
        return experience;
    }
    /**
     * Stored as given, like the other dates, and null when unset.
     */
    public void setMarriageAnniversary(String marriageAnniversary){
        this.marriageAnniversary = marriageAnniversary;
    }
    public String getMarriageAnniversary(){
        return marriageAnniversary;
    }

    /**
     * The superannuation and regular appointment dates follow the same String-only rule. Their
     * order relative to the joining date is never checked.
     */
    public void setDateOfSuperannuation(String dateOfSuperannuation){
        this.dateOfSuperannuation = dateOfSuperannuation;
    }
    public String getDateOfSuperannuation(){
        return dateOfSuperannuation;
    }
    /**
     * The parameter is named setDateOfRegularAppointment, but it is simply the value written to
     * dateOfRegularAppointment.
     */
    public void setDateOfRegularAppointment(String setDateOfRegularAppointment){
        this.dateOfRegularAppointment = setDateOfRegularAppointment;
    }
    public String getDateOfRegularAppointment(){
        return dateOfRegularAppointment;
    }

    /**
     * Uses the same by-reference list storage as the other selection fields.
     */
    public void setSocialCategory (ArrayList<SpinnerSelectionModel> socialCategory){
        this.socialCategory = socialCategory;
    }

    public ArrayList<SpinnerSelectionModel> getSocialCategory (){
        return socialCategory;
    }

    public void setRemarks (String remarks){
        this.remarks = remarks;
    }

    public String getRemarks (){
        return remarks;
    }

    /**
     * Keeping the number as a String preserves leading zeros and spacing, and no length or
     * checksum rule is enforced.
     */
    public void setAadharNumber (String aadharNumber){
        this.aadharNumber = aadharNumber;
    }

    public String getAadharNumber (){
        return aadharNumber;
    }

    /**
     * Marital status is a selection list, while spouseName is free text set separately; nothing
     * here links the two.
     */
    public void setMaritalStatus (ArrayList<SpinnerSelectionModel> maritalStatus){
        this.maritalStatus = maritalStatus;
    }

    public ArrayList<SpinnerSelectionModel> getMaritalStatus (){
        return maritalStatus;
    }

    /**
     * Stored as a String with no format check, like aadharNumber.
     */
    public void setPanNumber (String panNumber){
        this.panNumber = panNumber;
    }

    public String getPanNumber (){
        return panNumber;
    }

    public void setSpouseName (String spouseName){
        this.spouseName = spouseName;
    }

    public String getSpouseName (){
        return spouseName;
    }

    /**
     * bankName, accountNumber and IFSCCode are set one by one, and nothing ties them together. A
     * record can therefore hold a bank name with no account number, or the reverse.
     */
    public void setBankName (String bankName){
        this.bankName = bankName;
    }

    public String getBankName (){
        return bankName;
    }

    /**
     * A String keeps leading zeros that a numeric type would drop.
     */
    public void setAccountNumber (String accountNumber){
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber (){
        return accountNumber;
    }

    public void setIFSCCode(String IFSCCode){
        this.IFSCCode = IFSCCode;
    }

    public String getIFSCCode (){
        return IFSCCode;
    }

    /**
     * Parent names are plain text with no link to spouseName or maritalStatus.
     */
    public void setFatherName (String fatherName){
        this.fatherName = fatherName;
    }

    public String getFatherName (){
        return fatherName;
    }

    public void setMotherName (String motherName){
        this.motherName = motherName;
    }

    public String getMotherName (){
        return motherName;
    }

    /**
     * Blood group is held as a selection list by reference; a null list means it was never set.
     */
    public void setBloodGroupArray (ArrayList<SpinnerSelectionModel> bloodGroupArray){
        this.bloodGroupArray = bloodGroupArray;
    }

    public ArrayList<SpinnerSelectionModel> getBloodGroupArray (){
        return bloodGroupArray;
    }

    public void setAreaOfSpecialization (String areaOfSpecialization){
        this.areaOfSpecialization = areaOfSpecialization;
    }

    public String getAreaOfSpecialization (){
        return areaOfSpecialization;
    }

    /**
     * The biometric number is kept as text, so any leading zeros survive.
     */
    public void setBiometricNumber (String biometricNumber){
        this.biometricNumber = biometricNumber;
    }

    public String getBiometricNumber (){
        return biometricNumber;
    }

    /**
     * Nationality is a selection list, whereas permanentCountry and presentCountry are plain
     * Strings. Setting one does not affect the others.
     */
    public void setNationality (ArrayList<SpinnerSelectionModel> nationality){
        this.nationality = nationality;
    }

    public ArrayList<SpinnerSelectionModel> getNationality (){
        return nationality;
    }

    /**
     * The permanent address is split across address, city, pincode, state and country, each with
     * its own setter. The present-address group mirrors it and is never filled from it here, so
     * copying one address to the other means setting each of the five fields explicitly.
     */
    public void setPermanentAddress (String permanentAddress){
        this.permanentAddress = permanentAddress;
    }

    public String getPermanentAddress (){
        return permanentAddress;
    }

    public void setPermanentCity(String permanentCity) {
        this.permanentCity = permanentCity;
    }

    public String getPermanentCity (){
        return permanentCity;
    }

    /**
     * The pincode is a String, so leading zeros are kept and no digit count is checked.
     */
    public void setPermanentPincode(String permanentPincode) {
        this.permanentPincode = permanentPincode;
    }

    public String getPermanentPincode (){
        return permanentPincode;
    }

    /**
     * Starts the present-address group; it is independent of permanentAddress even when both hold
     * the same text.
     */
    public void setPresentAddress (String presentAddress){
        this.presentAddress = presentAddress;
    }

    public String getPresentAddress (){
        return presentAddress;
    }

    public void setPresentCity(String presentCity) {
        this.presentCity = presentCity;
    }

    public String getPresentCity (){
        return presentCity;
    }

    public void setPresentPincode(String presentPincode) {
        this.presentPincode = presentPincode;
    }

    public String getPresentPincode (){
        return presentPincode;
    }

    /**
     * The two office numbers, mobile, home phone and fax are independent Strings with no format
     * check. Any of them may be null.
     */
    public void setOfficePhone1(String officePhone1){
        this.officePhone1 = officePhone1;
    }

    public String getOfficePhone1 (){
        return officePhone1;
    }
    public void setOfficePhone2(String officePhone2){
        this.officePhone2 = officePhone2;
    }

    public String getOfficePhone2 (){
        return officePhone2;
    }

    public void setMobile(String mobile){
        this.mobile = mobile;
    }

    public String getMobile (){
        return mobile;
    }

    public void setHomePhone(String homePhone){
        this.homePhone = homePhone;
    }

    public String getHomePhone (){
        return homePhone;
    }

    public void setFax (String fax){
        this.fax= fax;
    }

    public String getFax (){
        return fax;
    }

    /**
     * State and country are plain Strings here, while registrationState is a selection list.
     */
    public void setPermanentState(String permanentState){
        this.permanentState = permanentState;
    }
    public String getPermanentState(){
        return permanentState;
    }

    public void setPermanentCountry (String permanentCountry){
        this.permanentCountry = permanentCountry;
    }

    public String getPermanentCountry (){
        return permanentCountry;
    }

    public void setPresentState(String presentState){
        this.presentState = presentState;
    }
    public String getPresentState(){
        return presentState;
    }
    public void setPresentCountry (String presentCountry){
        this.presentCountry = presentCountry;
    }

    public String getPresentCountry (){
        return presentCountry;
    }

    /**
     * Academic rows are held as the caller's list by reference; the professional and both
     * experience lists use the same EducationRVModel element type.
     */
    public void setAcademicRv (ArrayList<EducationRVModel> academicRv){
        this.academicRv = academicRv;
    }

    public ArrayList<EducationRVModel> getAcademicRv (){
        return academicRv;
    }

    public void setProfessionalRv (ArrayList<EducationRVModel> professionalRv){
        this.professionalRv = professionalRv;
    }

    public ArrayList<EducationRVModel> getProfessionalRv (){
        return professionalRv;
    }

    /**
     * The parameter is named experienceRv and writes experienceOrgRv. setExperienceLabRv uses the
     * same parameter name for a different field, so the two lists stay distinct only through which
     * setter is called.
     */
    public void setExperienceOrgRv (ArrayList<EducationRVModel> experienceRv){
        this.experienceOrgRv = experienceRv;
    }

    public ArrayList<EducationRVModel> getExperienceOrgRv (){
        return experienceOrgRv;
    }

    public void setExperienceLabRv (ArrayList<EducationRVModel> experienceRv){
        this.experienceLabRv = experienceRv;
    }

    public ArrayList<EducationRVModel> getExperienceLabRv (){
        return experienceLabRv;
    }


    /**
     * The council name, registrationNumber, registrationDate and registrationState are set
     * independently, and none is required when another is present.
     */
    public void setResistrationCouncilName (String resistrationCouncilName){
        this.resistrationCouncilName = resistrationCouncilName;
    }

    public String getResistrationCouncilName (){
        return resistrationCouncilName;
    }

    public void setTotalExperience(String totalExperience){
        this.totalExperience = totalExperience;
    }
    public String getTotalExperience(){
        return totalExperience;
    }

    public void setRegistrationNumber(String setRegistrationNumber){
        this.registrationNumber = setRegistrationNumber;
    }
    public String getRegistrationNumber(){
        return registrationNumber;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setIndustryExperience(String industryExperience) {
        this.industryExperience = industryExperience;
    }

    public String getIndustryExperience() {
        return industryExperience;
    }

    public void setAcademicExperience(String academicExperience) {
        this.academicExperience = academicExperience;
    }

    public String getAcademicExperience() {
        return academicExperience;
    }

    public void setResearchExperience(String researchExperience) {
        this.researchExperience = researchExperience;
    }

    public String getResearchExperience() {
        return researchExperience;
    }

    /**
     * This is its own field, distinct from totalExperience, so setting one does not update the
     * other.
     */
    public void setTotalExperienceInExperienceSummary(String totalExperienceInExperienceSummary) {
        this.totalExperienceInExperienceSummary = totalExperienceInExperienceSummary;
    }

    public String getTotalExperienceInExperienceSummary() {
        return totalExperienceInExperienceSummary;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    /**
     * Unlike the permanent and present states, which are Strings, the registration state is held
     * as a selection list.
     */
    public void setRegistrationState(ArrayList<SpinnerSelectionModel> registrationState) {
        this.registrationState = registrationState;
    }

    public ArrayList<SpinnerSelectionModel> getRegistrationState() {
        return registrationState;
    }

    /**
     * Kept as a String; nothing here increments it or compares it with employeeCode.
     */
    public void setLastEmployeeNumber(String lastEmployeeNumber) {
        this.lastEmployeeNumber = lastEmployeeNumber;
    }

    public String getLastEmployeeNumber() {
        return lastEmployeeNumber;
    }
    /**
     * The fields are declared after all the accessors; their order in the source has no effect on
     * behaviour.
     */
    private String lastEmployeeNumber;
    private String registrationDate;
    private ArrayList<SpinnerSelectionModel> registrationState;
    private String totalExperienceInExperienceSummary;
    private String researchExperience;
    private String academicExperience;
    private String industryExperience;
    private String jobType;
    private String totalExperience;
    private  String registrationNumber;
    private String resistrationCouncilName;
    private ArrayList<EducationRVModel> academicRv;
    private ArrayList<EducationRVModel> professionalRv;
    private ArrayList<EducationRVModel> experienceOrgRv;
    private ArrayList<EducationRVModel> experienceLabRv;
    private String presentState;
    private String presentCountry;
    private String permanentState;
    private String permanentCountry;
    private String fax;
    private String homePhone;
    private String mobile;
    private String officePhone2;
    private String officePhone1;
    private String presentPincode;
   private String presentCity;
    private String presentAddress;
    private String permanentPincode;
    private String permanentCity;
    private String permanentAddress;
    private ArrayList<SpinnerSelectionModel> nationality;
    private String biometricNumber;
    private String areaOfSpecialization;
    private ArrayList<SpinnerSelectionModel> bloodGroupArray;
    private String motherName;
    private String fatherName;
    private String IFSCCode;
    private String accountNumber;
    private String bankName;
    private String spouseName;
    private String panNumber;
    private ArrayList<SpinnerSelectionModel> maritalStatus;
    private String aadharNumber;
    private String dateOfSuperannuation;
    private String dateOfRegularAppointment;
    private String remarks;
    private ArrayList<SpinnerSelectionModel> socialCategory;
    private String employeeCode;
    private ArrayList<SpinnerSelectionModel> title;
    private String dateOfJoining;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    private String alternateEmail;
    private String linkedinProfile;
    private String dateOfBirth;
    private String gender;
    private String marriageAnniversary;
    private String experience;
    private String qualification;
    private String offeredSalary;
    private ArrayList<SpinnerSelectionModel> designation;
    private ArrayList<SpinnerSelectionModel> category;
    private ArrayList<SpinnerSelectionModel> department;
    private boolean areYouTeacher;
}
