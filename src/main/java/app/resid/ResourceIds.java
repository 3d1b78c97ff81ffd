package app.resid;

/**
 * View id resource values.
 */
public final class ResourceIds {

    /**
     * Each value is a compile-time constant that javac copies into every class using it, so
     * changing a value here only takes effect once those classes are recompiled. Each name must
     * map to the id its views were built with.
     */
    public static final int idUpperA = 2131296487;

    public static final int idLowerA = 2131296318;

    public static final int idUpperA0 = 2131296748;

    public static final int idLowerA0 = 2131296581;

    public static final int idUpperA1 = 2131296942;

    public static final int idLowerA1 = 2131296903;

    public static final int idLowerA2 = 2131296970;

    public static final int idUpperB = 2131296488;

    public static final int idLowerB = 2131296329;

    public static final int idUpperB0 = 2131296749;

    public static final int idLowerB0 = 2131296582;

    public static final int idUpperB1 = 2131296943;

    public static final int idLowerB1 = 2131296904;

    public static final int idLowerB2 = 2131296972;

    public static final int idUpperC = 2131296489;

    public static final int idLowerC = 2131296346;

    public static final int idUpperC0 = 2131296750;

    public static final int idLowerC0 = 2131296583;

    public static final int idUpperC1 = 2131296944;

    public static final int idLowerC1 = 2131296905;

    public static final int idLowerC2 = 2131296973;

    public static final int idUpperD = 2131296490;

    public static final int idLowerD = 2131296347;

    public static final int idUpperD0 = 2131296760;

    public static final int idLowerD0 = 2131296584;

    public static final int idUpperD1 = 2131296945;

    public static final int idLowerD1 = 2131296906;

    public static final int idLowerD2 = 2131296977;

    public static final int idUpperE = 2131296491;

    public static final int idLowerE = 2131296361;

    public static final int idUpperE0 = 2131296761;

    public static final int idLowerE0 = 2131296587;

    public static final int idUpperE1 = 2131296946;

    public static final int idLowerE1 = 2131296907;

    public static final int idLowerE2 = 2131296984;

    public static final int idUpperF = 2131296493;

    public static final int idLowerF = 2131296362;

    public static final int idUpperF0 = 2131296770;

    public static final int idLowerF0 = 2131296588;

    public static final int idUpperF1 = 2131296947;

    public static final int idLowerF1 = 2131296908;

    public static final int idLowerF2 = 2131296985;

    public static final int idUpperG = 2131296512;

    public static final int idLowerG = 2131296365;

    public static final int idUpperG0 = 2131296787;

    public static final int idLowerG0 = 2131296603;

    public static final int idUpperG1 = 2131296948;

    public static final int idLowerG1 = 2131296909;

    public static final int idLowerG2 = 2131296989;

    public static final int idUpperH = 2131296515;

    public static final int idLowerH = 2131296379;

    public static final int idUpperH0 = 2131296795;

    public static final int idLowerH0 = 2131296604;

    public static final int idUpperH1 = 2131296949;

    public static final int idLowerH1 = 2131296910;

    public static final int idLowerH2 = 2131296990;

    public static final int idUpperI = 2131296529;

    public static final int idLowerI = 2131296381;

    public static final int idUpperI0 = 2131296796;

    public static final int idLowerI0 = 2131296605;

    public static final int idUpperI1 = 2131296950;

    public static final int idLowerI1 = 2131296911;

    public static final int idLowerI2 = 2131296999;

    public static final int idUpperJ = 2131296530;

    public static final int idLowerJ = 2131296382;

    public static final int idUpperJ0 = 2131296797;

    public static final int idLowerJ0 = 2131296612;

    public static final int idUpperJ1 = 2131296951;

    public static final int idLowerJ1 = 2131296914;

    public static final int idLowerJ2 = 2131297000;

    public static final int idUpperK = 2131296531;

    public static final int idLowerK = 2131296383;

    public static final int idUpperK0 = 2131296798;

    public static final int idLowerK0 = 2131296613;

    public static final int idUpperK1 = 2131296953;

    public static final int idLowerK1 = 2131296915;

    public static final int idUpperL = 2131296533;

    public static final int idLowerL = 2131296384;

    public static final int idUpperL0 = 2131296835;

    public static final int idLowerL0 = 2131296702;

    public static final int idUpperL1 = 2131296954;

    public static final int idLowerL1 = 2131296917;

    public static final int idUpperM = 2131296535;

    public static final int idLowerM = 2131296385;

    public static final int idUpperM0 = 2131296836;

    public static final int idLowerM0 = 2131296706;

    public static final int idUpperM1 = 2131296955;

    public static final int idLowerM1 = 2131296920;

    public static final int idUpperN = 2131296536;

    public static final int idLowerN = 2131296386;

    public static final int idUpperN0 = 2131296837;

    public static final int idLowerN0 = 2131296717;

    public static final int idUpperN1 = 2131296956;

    public static final int idLowerN1 = 2131296921;

    public static final int idUpperO = 2131296537;

    public static final int idLowerO = 2131296391;

    public static final int idUpperO0 = 2131296839;

    public static final int idLowerO0 = 2131296718;

    public static final int idUpperO1 = 2131296957;

    public static final int idLowerO1 = 2131296923;

    public static final int idUpperP = 2131296538;

    public static final int idLowerP = 2131296394;

    public static final int idUpperP0 = 2131296853;

    public static final int idLowerP0 = 2131296719;

    public static final int idUpperP1 = 2131296958;

    public static final int idLowerP1 = 2131296924;

    public static final int idUpperQ = 2131296539;

    public static final int idLowerQ = 2131296401;

    public static final int idUpperQ0 = 2131296854;

    public static final int idLowerQ0 = 2131296720;

    public static final int idUpperQ1 = 2131296959;

    public static final int idLowerQ1 = 2131296925;

    public static final int idUpperR = 2131296546;

    public static final int idUpperR0 = 2131296879;

    public static final int idLowerR = 2131296402;

    public static final int idUpperR1 = 2131296960;

    public static final int idLowerR0 = 2131296722;

    public static final int idLowerR1 = 2131296927;

    public static final int idUpperS = 2131296554;

    public static final int idLowerS = 2131296403;

    public static final int idUpperS0 = 2131296893;

    public static final int idLowerS0 = 2131296723;

    public static final int idUpperS1 = 2131296961;

    public static final int idLowerS1 = 2131296928;

    public static final int idUpperT = 2131296561;

    public static final int idLowerT = 2131296404;

    public static final int idUpperT0 = 2131296894;

    public static final int idLowerT0 = 2131296731;

    public static final int idUpperT1 = 2131296962;

    public static final int idLowerT1 = 2131296929;

    public static final int idUpperU = 2131296562;

    public static final int idLowerU = 2131296405;

    public static final int idUpperU0 = 2131296895;

    public static final int idLowerU0 = 2131296732;

    public static final int idUpperU1 = 2131296963;

    public static final int idLowerU1 = 2131296930;

    public static final int idUpperV = 2131296563;

    public static final int idLowerV = 2131296406;

    public static final int idUpperV0 = 2131296896;

    public static final int idLowerV0 = 2131296735;

    public static final int idUpperV1 = 2131296964;

    public static final int idLowerV1 = 2131296931;

    public static final int idUpperW = 2131296568;

    public static final int idLowerW = 2131296449;

    public static final int idUpperW0 = 2131296897;

    public static final int idLowerW0 = 2131296736;

    public static final int idUpperW1 = 2131296965;

    public static final int idLowerW1 = 2131296932;

    public static final int idUpperX = 2131296575;

    public static final int idLowerX = 2131296462;

    public static final int idUpperX0 = 2131296898;

    public static final int idLowerX0 = 2131296740;

    public static final int idUpperX1 = 2131296966;

    public static final int idLowerX1 = 2131296933;

    public static final int idUpperY = 2131296576;

    public static final int idLowerY = 2131296485;

    public static final int idUpperY0 = 2131296899;

    public static final int idLowerY0 = 2131296746;

    public static final int idUpperY1 = 2131296967;

    public static final int idLowerY1 = 2131296936;

    public static final int idUpperZ = 2131296578;

    public static final int idLowerZ = 2131296486;

    public static final int idUpperZ0 = 2131296902;

    public static final int idLowerZ0 = 2131296747;

    public static final int idUpperZ1 = 2131296968;

    public static final int idLowerZ1 = 2131296941;
}
