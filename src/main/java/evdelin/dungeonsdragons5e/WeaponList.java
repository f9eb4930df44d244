/*
 * A plain holder of five weapon text fields: location, weapon, properties, damage and notes. They
 * are set once in the constructor and read through getters.
 */
package evdelin.dungeonsdragons5e;

public class WeaponList {

    private String sLocation;
    private String sWeapon;
    private String sProperties;
    private String sDamage;
    private String sNotes;

    /**
     * Keeps the strings as given; there are no setters, so the values never change after
     * construction.
     */
    public WeaponList (String sLocation, String sWeapon, String sProperties, String sDamage, String sNotes){
        this.sLocation = sLocation;
        this.sWeapon = sWeapon;
        this.sProperties = sProperties;
        this.sDamage = sDamage;
        this.sNotes = sNotes;
    }

    public String getsLocation(){
        return sLocation;
    }

    public String getsWeapon(){
        return sWeapon;
    }

    public String getsProperties(){
        return sProperties;
    }

    public String getsDamage(){
        return sDamage;
    }

    public String getsNotes(){
        return sNotes;
    }


}
