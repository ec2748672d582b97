/*
 * Mutable holder for one student's admission record: student identity and dates, personal and
 * address details, father, mother, parent and guardian contact fields, previous-institution
 * results, transport and category. Each field has its own setter and getter with no checks or
 * conversions, so the object is filled piece by piece and read back field by field. Nothing is
 * validated, so any text the caller passes, including null or empty, is stored as is.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class AddStudentsModel {
    /**
     * All of these start null and stay null until their setter runs, so readers must handle null
     * for any field the filling code skipped. Dates, pin codes and mobile numbers are plain
     * strings whose format is whatever the caller wrote; nothing here parses them.
     */
    private String DOB, addressLine1, addressLine1Parent, addressLine2, addressLine2Parent, adhaarNumber, dateOfAdmission, email, fatherAadhaarNo, fatherEmail,
            fatherFullName, fatherMobile, fatherOfficeAddress, fatherPanCard, firstName, joiningDate, lastName, middleName, motherAadhaarNo, motherFullName, motherMobile, motherEmail,
            motherOfficeAddress, motherPanCard, parentCity, parentCountry, parentMobile, parentPhone, parentPincode, parentState, phoneNumber,
            pinCode, cityName, gender, admissionNumber, guardianOfficeAddress, guardianRelation, guardianMobile, guardianCountry, guardianFullName, guardianAdhaarNo,
            guardianEmail, guardianOccupation, guardianAddress, guardianCity, guardianState, guardianPinCode, guardianQualification, lastAdmissionNumber;
    /**
     * These three fields hold lists of SpinnerSelectionModel entries rather than one chosen value,
     * and they start null, not empty.
     */
    private ArrayList<SpinnerSelectionModel> bloodGroup;
    private ArrayList<SpinnerSelectionModel> batch;
    private ArrayList<SpinnerSelectionModel> transportMode;
    /**
     * Marks and score are strings too, so any arithmetic on them needs the caller to parse them
     * first.
     */
    private String totalMarks, studentScore, instituteName, instituteYear, pickUpPoint, routeNumber,courseName,academicYear;
    /**
     * As a primitive, an unset category reads as 0, which cannot be told apart from a real 0.
     */
    private int categoryId;

    /**
     * admissionNumber and lastAdmissionNumber are separate fields; setting one never changes the
     * other.
     */
    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    /**
     * dateOfAdmission and joiningDate are independent strings; nothing keeps them consistent with
     * each other.
     */
    public void setDateOfAdmission(String dateOfAdmission) {
        this.dateOfAdmission = dateOfAdmission;
    }

    public String getDateOfAdmission() {
        return dateOfAdmission;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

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
     * The list is stored by reference, not copied, so later changes to the caller's list show up
     * through getBatch, which returns that same list.
     */
    public void setBatch(ArrayList<SpinnerSelectionModel> batch) {
        this.batch = batch;
    }

    public ArrayList<SpinnerSelectionModel> getBatch() {
        return batch;
    }

    /**
     * The parameter is lower-case dob while the field is DOB, so the assignment goes through
     * this.DOB.
     */
    public void setDOB(String dob) {
        this.DOB = dob;
    }

    public String getDOB() {
        return DOB;
    }

    public void setAdhaarNumber(String adhaarNumber) {
        this.adhaarNumber = adhaarNumber;
    }

    public String getAdhaarNumber() {
        return adhaarNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Stored by reference like batch; edits to the passed list are visible here.
     */
    public void setBloodGroup(ArrayList<SpinnerSelectionModel> bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public ArrayList<SpinnerSelectionModel> getBloodGroup() {
        return bloodGroup;
    }

    /**
     * These are the student's own address lines, kept apart from addressLine1Parent and
     * addressLine2Parent.
     */
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * fatherMobile, motherMobile, parentMobile and guardianMobile are four independent fields; no
     * setter fills one from another.
     */
    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFatherFullName(String fatherFullName) {
        this.fatherFullName = fatherFullName;
    }

    public String getFatherFullName() {
        return fatherFullName;
    }

    public void setMotherFullName(String motherFullName) {
        this.motherFullName = motherFullName;
    }

    public String getMotherFullName() {
        return motherFullName;
    }

    public void setFatherAadhaarNo(String fatherAadhaarNo) {
        this.fatherAadhaarNo = fatherAadhaarNo;
    }

    public String getFatherAadhaarNo() {
        return fatherAadhaarNo;
    }

    public void setFatherPanCard(String fatherPanCard) {
        this.fatherPanCard = fatherPanCard;
    }

    public String getFatherPanCard() {
        return fatherPanCard;
    }

    public void setMotherAadhaarNo(String motherAadhaarNo) {
        this.motherAadhaarNo = motherAadhaarNo;
    }

    public String getMotherAadhaarNo() {
        return motherAadhaarNo;
    }

    public void setMotherPanCard(String motherPanCard) {
        this.motherPanCard = motherPanCard;
    }

    public String getMotherPanCard() {
        return motherPanCard;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setFatherOfficeAddress(String fatherOfficeAddress) {
        this.fatherOfficeAddress = fatherOfficeAddress;
    }

    public String getFatherOfficeAddress() {
        return fatherOfficeAddress;
    }

    public void setMotherOfficeAddress(String motherOfficeAddress) {
        this.motherOfficeAddress = motherOfficeAddress;
    }

    public String getMotherOfficeAddress() {
        return motherOfficeAddress;
    }

    /**
     * Parent address lines are separate from the student's addressLine1 and addressLine2, so both
     * sets must be filled if both are wanted.
     */
    public void setAddressLine1Parent(String addressLine1Parent) {
        this.addressLine1Parent = addressLine1Parent;
    }

    public String getAddressLine1Parent() {
        return addressLine1Parent;
    }

    public void setAddressLine2Parent(String addressLine2Parent) {
        this.addressLine2Parent = addressLine2Parent;
    }

    public String getAddressLine2Parent() {
        return addressLine2Parent;
    }

    public void setParentCity(String parentCity) {
        this.parentCity = parentCity;
    }

    public String getParentCity() {
        return parentCity;
    }

    public void setParentState(String parentState) {
        this.parentState = parentState;
    }

    public String getParentState() {
        return parentState;
    }

    public void setParentPincode(String parentPincode) {
        this.parentPincode = parentPincode;
    }

    public String getParentPincode() {
        return parentPincode;
    }

    public void setParentCountry(String parentCountry) {
        this.parentCountry = parentCountry;
    }

    public String getParentCountry() {
        return parentCountry;
    }

    /**
     * parentMobile and parentPhone are distinct fields, and either may be null while the other is
     * set.
     */
    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    /**
     * instituteName and instituteYear describe the previous institution but are set separately, so
     * one may be present without the other.
     */
    public void setInstituteYear(String instituteYear) {
        this.instituteYear = instituteYear;
    }

    public String getInstituteYear() {
        return instituteYear;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * Example: studentScore "450" and totalMarks "500" give 0.9 only after parsing.
     * Float.parseFloat throws NumberFormatException on empty or non-numeric text and
     * NullPointerException on null.
     */
    public void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public String getStudentScore() {
        return studentScore;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    /**
     * Stored by reference like the other lists. routeNumber and pickUpPoint are plain strings with
     * no link to the chosen entries.
     */
    public void setTransportMode(ArrayList<SpinnerSelectionModel> transportMode) {
        this.transportMode = transportMode;
    }

    public ArrayList<SpinnerSelectionModel> getTransportMode() {
        return transportMode;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setPickUpPoint(String pickUpPoint) {
        this.pickUpPoint = pickUpPoint;
    }

    public String getPickUpPoint() {
        return pickUpPoint;
    }

    /**
     * The guardian fields form their own group, independent of the father and mother fields;
     * nothing copies parent data into them.
     */
    public void setGuardianFullName(String guardianFullName) {
        this.guardianFullName = guardianFullName;
    }

    public String getGuardianFullName() {
        return guardianFullName;
    }

    public void setGuardianAdhaarNo(String guardianAdhaarNo) {
        this.guardianAdhaarNo = guardianAdhaarNo;
    }

    public String getGuardianAdhaarNo() {
        return guardianAdhaarNo;
    }

    public void setGuardianRelation(String guardianRelation) {
        this.guardianRelation = guardianRelation;
    }

    public String getGuardianRelation() {
        return guardianRelation;
    }

    public void setGuardianQualification(String guardianQualification) {
        this.guardianQualification = guardianQualification;
    }

    public String getGuardianQualification() {
        return guardianQualification;
    }

    public void setGuardianOccupation(String guardianOccupation) {
        this.guardianOccupation = guardianOccupation;
    }

    public String getGuardianOccupation() {
        return guardianOccupation;
    }

    public void setGuardianEmail(String guardianEmail) {
        this.guardianEmail = guardianEmail;
    }

    public String getGuardianEmail() {
        return guardianEmail;
    }

    /**
     * guardianOfficeAddress and guardianAddress are different fields; each needs its own setter
     * call.
     */
    public void setGuardianOfficeAddress(String guardianOfficeAddress) {

        this.guardianOfficeAddress = guardianOfficeAddress;
    }

    public String getGuardianOfficeAddress() {
        return guardianOfficeAddress;
    }

    public void setGuardianAddress(String guardianAddress) {
        this.guardianAddress = guardianAddress;
    }

    public String getGuardianAddress() {
        return guardianAddress;
    }

    public void setGuardianCity(String guardianCity) {
        this.guardianCity = guardianCity;
    }

    public String getGuardianCity() {
        return guardianCity;
    }

    public void setGuardianState(String guardianState) {
        this.guardianState = guardianState;
    }

    public String getGuardianState() {
        return guardianState;
    }

    public void setGuardianPinCode(String guardianPinCode) {
        this.guardianPinCode = guardianPinCode;
    }

    public String getGuardianPinCode() {
        return guardianPinCode;
    }

    public void setGuardianCountry(String guardianCountry) {
        this.guardianCountry = guardianCountry;
    }

    public String getGuardianCountry() {
        return guardianCountry;
    }

    public void setGuardianMobile(String guardianMobile) {
        this.guardianMobile = guardianMobile;
    }

    public String getGuardianMobile() {
        return guardianMobile;
    }


    public void setLastAdmissionNumber(String lastAdmissionNumber) {
        this.lastAdmissionNumber = lastAdmissionNumber;
    }

    public String getLastAdmissionNumber() {
        return lastAdmissionNumber;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    /**
     * Only this setter changes categoryId; until it runs, the value stays 0.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
