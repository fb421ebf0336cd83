/*
 * Keeps the English level table as one fixed array of 668 encoded entries. It is filled once, on
 * first use, by cycling through ten sample strings, and is read by level number before decoding.
 */
package app.core

/**
 * The English levels, each entry in the form that StringDecoder decodes. getItems() is indexed by
 * level number, below 668; the samples repeat to fill it.
 */
object StringTable2 {
    private val samples = arrayOf(
        "PTQwVEpSVlFNeFVSVU5sVFBORWYwaDJacDVHSTBGR0l3VkhJcjkyYk14WFp5VkhkamxHY2dFR0l2Um5icEJDWmw1V2F2cEdJekpYWTBORmZseEdaa2xtYw==",
        "RmRrVEJKMVQ4SlhkdngyYmpCU1lnUW1iaEJDZHBWbmNtQlNROEZEZmxKWGRubG1a",
        "PT13VE9GVVNReDNZcE5YZHRCeWNsdFdZdEJDZEp4M1B6dDJZdnhHSXY1R0l6NVdadzlHSTBWbllnTVhlbHRHSXpGR2FnUVhZb2RGZmx4R1prbG1j",
        "PVVrVkpoRWZ6Vm1kcHhHSTBsR0lsSlhab2RGZmxWbVFrUTNjbDVFSTZBQ1p5bG1RODUyYnBSWFlzVm1j",
        "QlJVUU9GMFE4WldZbHhHSWx4R2NoMUdJbGhHZGdZMmJnUW1iaHhFZnh3M1poeG1a",
        "PU1sVVY5RVRQTkVmbEpYWWdJWGR2WkdJc3hXWWdRWFlvZEZmeHduYzE5bVo=",
        "T1YxVThsWFlrQlNlaUJ5Y2w1V2FvTkhJMGxFZnh3WGJ2OW1l",
        "TXhVUkN4M2NuNVdheUJDZEp4WE04Um1iMTkyYw==",
        "TEoxVFpCeVZGNUVmbHhHY3dGRUlubG1RZ1VHYVV4M1B6QlhabHgyY2dJWFoyVm1iZ2tIZHBOR0lvTldhb2RGZmx4R1prbG1j",
        "PT1RUk85RUlTOWtSZ3dFVEJ4SGJzRkdJazVXWWdVbWJQeDNiMFIzYnRCeUp6SlhabFJYWnJOWGR0QlNab1JGZmx4R1prbG1j"
    )

    /**
     * Entry i is samples[i % 10]. 668 entries are 66 full cycles plus eight, so index 667 takes
     * samples[7] and index 668 lies past the end.
     */
    private val items = Array(668) { samples[it % samples.size] }

    /**
     * Returns the stored array itself, so all callers share it.
     */
    fun getItems(): Array<String> = items
}
