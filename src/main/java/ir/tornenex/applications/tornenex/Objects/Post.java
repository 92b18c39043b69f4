/*
 * Read-only record of one listing, holding author details, rating, titles, flags, location,
 * prices, hours, discounts and contact handles, nearly all as strings. No constructor assigns any
 * field. Apart from the initializers on expired and marked, the rate and the participant count are
 * the only fields this class writes, through their two setters. Yes/no flags are plain strings
 * too, and only containsVideo turns one into a boolean.
 */
package ir.tornenex.applications.tornenex.Objects;

public class Post {
    /**
     * Details of the listing's author, returned by the getters below exactly as stored.
     */
    private String userProfileUrl;
    private String authorLogin;
    private String authorEmail;
    private String authorRegisterDate;
    private String authorUserName;
    private String authorAge;
    private String authorWorkExperience;
    private String authorSalonTitle;
    private String authorSecondarySalonTitle;
    /**
     * The rating pair is the only state with setters, so a caller can update a shown average and
     * its voter count in place without building a new object.
     */
    private int postParticipantsInRate;
    private float postRate;
    private String ID;
    private String postName;
    private String salonTitle;
    private String postAuthor;
    /**
     * category is a plain string, separate from the Category objects, and nothing here links the
     * two.
     */
    private String category;
    private String expiryDate;
    private String postTitle;
    private String publishedDate;
    /**
     * Starts as the string "true", not a boolean, so a post reads as expired until some value
     * replaces it, and isExpired returns this text.
     */
    private String expired = "true";
    private String secondarySalonTitle;
    private String clinicTitle;
    private String salonOrClinicTitle;
    private String storeTitle;
    /**
     * containsVideo treats only the exact text "Y" as a post with a video.
     */
    private String containsVideo;
    private String videoURL;
    private String validSamplesSymble;
    /**
     * hasBoard, reservationRequired and doneByDoctor each have two getters that return the same
     * string, so either name gives the same value.
     */
    private String hasBoard;
    private String reservationRequired;
    private String doneByDoctor;
    private String deviceModel;
    private String phoneNumber;
    private String whatsAppId;
    private String salonServices;
    private String workExperience;
    private String yearOfEstablishment;
    private String salonManager;
    private String majorBeautician;
    /**
     * Staff details are descriptive text, and beauticiansCount and studentsCount are counts stored
     * as strings.
     */
    private String minorBeauticiansAndProfession;
    private String beauticiansCount;
    private String operatorWorkExperience;
    /**
     * Session length and session count are text as well, so durations keep whatever units they
     * were given in.
     */
    private String eachSessionDuration;
    private String sessionsRequired;
    private String operator;
    private String customersGender;
    private String sellingApproache;
    private String waxingBubbleType;
    private String materialsAndDevices;
    private String trainingHeadlines;
    private String courseDuration;
    private String studentsCount;
    /**
     * Location text is returned as stored, and street2 and address2 are separate fields that no
     * getter merges into street or address.
     */
    private String city;
    private String district;
    private String nearbyDistricts;
    private String limitedCity;
    private String street;
    private String street2;
    private String address;
    private String address2;
    /**
     * Prices are text, so formatting and any currency marks pass through untouched, and comparing
     * or summing them needs parsing first.
     */
    private String price;
    private String eachFacePrice;
    private String restorationPrice;
    private String bothLegsPrice;
    private String bothHandsPrice;
    private String wholeBodyPrice;
    private String package1Price;
    private String mainPackageServices;
    private String package2Price;
    private String package2Services;
    private String package3Price;
    private String package3Services;
    private String bikiniPrice;
    private String priceMore;
    /**
     * Office hours, days off and both discounts are also free text.
     */
    private String officeHours;
    private String daysOff;
    private String generalDiscount;
    private String tornenexDiscount;
    /**
     * Contact handles and the website are raw strings, and nothing here adds a scheme or prefix
     * before returning them.
     */
    private String website;
    private String telegramChatId;
    private String telegramChannelId;
    private String instagramId;
    private String samples;
    private String more;
    /**
     * No method in this class sets marked, so isMarked returns this false.
     */
    private boolean marked = false;
    private String profession;
    private String implantationTypesAndPrices;

    public String getUserProfileUrl() {
        return userProfileUrl;
    }

    public String getAuthorLogin() {
        return authorLogin;
    }

    public String getAuthorRegisterDate() {
        return authorRegisterDate;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }

    public String getAuthorAge() {
        return authorAge;
    }

    public String getAuthorWorkExperience() {
        return authorWorkExperience;
    }

    public String getAuthorSalonTitle() {
        return authorSalonTitle;
    }

    public String getAuthorSecondarySalonTitle() {
        return authorSecondarySalonTitle;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getValidSamplesSymble() {
        return validSamplesSymble;
    }

    /**
     * Compares with "Y" case-sensitively, so "y" or "yes" gives false, and a null containsVideo
     * throws NullPointerException instead of returning false.
     */
    public boolean containsVideo() {
        return containsVideo.equals("Y");
    }
    public String getVideoUrl() {
        return videoURL;
    }
    /**
     * Dates come in and go out as text, and nothing here parses expiryDate or checks it against
     * publishedDate.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public String getHasBoard() {
        return hasBoard;
    }

    public String getReservationRequired() {
        return reservationRequired;
    }

    public String getDoneByDoctor() {
        return doneByDoctor;
    }

    public String getNearbyDistricts() {
        return nearbyDistricts;
    }

    public String getLimitedCity() {
        return limitedCity;
    }

    public String getWhatsAppId() {
        return whatsAppId;
    }

    public void setPostRate(float postRate) {
        this.postRate = postRate;
    }

    public void setPostParticipantsInRate(int postParticipantsInRate) {
        this.postParticipantsInRate = postParticipantsInRate;
    }

    /**
     * Rate and participant count are stored independently, and neither setter checks ranges or
     * recomputes the other.
     */
    public float getPostRate() {
        return postRate;
    }

    public int getPostParticipantsInRate() {
        return postParticipantsInRate;
    }

    /**
     * Returns the string ID. Post does not override equals, so two posts with equal IDs are still
     * unequal objects.
     */
    public String getID() {
        return ID;
    }
    public String getPostName() {
        return postName;
    }

    public String getPostAuthor() {
        return postAuthor;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the raw string, "true" by default, rather than a boolean, so callers must compare
     * its text.
     */
    public String isExpired() {
        return expired;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public boolean isMarked() {
        return marked;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getSalonTitle() {
        return salonTitle;
    }

    public String getSecondarySalonTitle() {
        return secondarySalonTitle;
    }

    public String getClinicTitle() {
        return clinicTitle;
    }

    public String getSalonOrClinicTitle() {
        return salonOrClinicTitle;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    /**
     * Same value as getHasBoard, since both read the one field.
     */
    public String hasBoard() {
        return hasBoard;
    }

    /**
     * Same field as getReservationRequired.
     */
    public String isReservationRequired() {
        return reservationRequired;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public String getYearOfEstablishment() {
        return yearOfEstablishment;
    }

    public String getSalonServices() {
        return salonServices;
    }

    public String getMainPackageServices() {
        return mainPackageServices;
    }

    public String getPackage2Services() {
        return package2Services;
    }

    public String getPackage3Services() {
        return package3Services;
    }

    public String getEachSessionDuration() {
        return eachSessionDuration;
    }

    public String getSessionsRequired() {
        return sessionsRequired;
    }

    public String getCustomersGender() {
        return customersGender;
    }

    public String getSellingApproache() {
        return sellingApproache;
    }

    public String getSalonManager() {
        return salonManager;
    }

    public String getProfession() {
        return profession;
    }

    public String getOperatorWorkExperience() {
        return operatorWorkExperience;
    }

    public String getMajorBeautician() {
        return majorBeautician;
    }

    public String getMinorBeauticiansAndProfession() {
        return minorBeauticiansAndProfession;
    }

    public String getBeauticiansCount() {
        return beauticiansCount;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Same field as getDoneByDoctor.
     */
    public String isDoneByDoctor() {
        return doneByDoctor;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMaterialsAndDevices() {
        return materialsAndDevices;
    }

    public String getImplantationTypesAndPrices() {
        return implantationTypesAndPrices;
    }

    public String getWaxingBubbleType() {
        return waxingBubbleType;
    }

    public String getTrainingHeadlines() {
        return trainingHeadlines;
    }

    public String getCourseDuration() {
        return courseDuration;
    }

    public String getStudentsCount() {
        return studentsCount;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPrice() {
        return price;
    }

    public String getEachFacePrice() {
        return eachFacePrice;
    }

    public String getRestorationPrice() {
        return restorationPrice;
    }

    public String getBothLegsPrice() {
        return bothLegsPrice;
    }

    public String getBothHandsPrice() {
        return bothHandsPrice;
    }

    public String getWholeBodyPrice() {
        return wholeBodyPrice;
    }

    public String getPackage1Price() {
        return package1Price;
    }

    public String getPackage2Price() {
        return package2Price;
    }

    public String getPackage3Price() {
        return package3Price;
    }

    public String getBikiniPrice() {
        return bikiniPrice;
    }

    public String getPriceMore() {
        return priceMore;
    }

    public String getOfficeHours() {
        return officeHours;
    }

    public String getDaysOff() {
        return daysOff;
    }

    public String getGeneralDiscount() {
        return generalDiscount;
    }

    public String getTornenexDiscount() {
        return tornenexDiscount;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTelegramChatId() {
        return telegramChatId;
    }

    public String getTelegramChannelId() {
        return telegramChannelId;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public String getSamples() {
        return samples;
    }

    public String getMore() {
        return more;
    }

    /**
     * Three more symbol strings, alongside validSamplesSymble, each returned by its own getter and
     * never assigned in this class.
     */
    private String starSymble, offSymble, urgentSymble;

    public String getStarSymble() {
        return starSymble;
    }

    public String getOffSymble() {
        return offSymble;
    }

    public String getUrgentSymble() {
        return urgentSymble;
    }
}
