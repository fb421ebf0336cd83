// Stand-in for Firebase Remote Config's settings, under the shrunk names that AppConfig calls:
// m_2.b_2() is the builder and c() builds the settings.
package s4

class m_2 private constructor() {
    class b_2 {
        fun c(): m_2 = m_2()
    }
}
