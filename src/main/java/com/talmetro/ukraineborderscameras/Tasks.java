/*
 * Builds the catalogue of border crossings, grouped by neighbouring country, and connects it to
 * the activity's country spinner. fillCheckpoints creates one Country per border and gives each an
 * insertion-ordered map from crossing label to Checkpoint. It stores the Countries in
 * allCountriesList and the matching labels in countryNames, then calls addItemsOnSpinner1 as its
 * last step. That method wraps countryNames in an ArrayAdapter and hands it, together with the
 * activity's selection listener, to the static FullscreenActivity.spinner1. Both collections are
 * static, so every Tasks instance and every reader of allCountriesList sees the data from the
 * latest fillCheckpoints call.
 */
package com.talmetro.ukraineborderscameras;

import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Tasks {
    /**
     * Activity given at construction; supplies the countrySelectionListener attached in
     * addItemsOnSpinner1, and fillCheckpoints passes it there as the adapter context too.
     */
    private FullscreenActivity fullscreenActivity;

    /**
     * Stays null until fillCheckpoints runs, and each run replaces it with a fresh map, so callers
     * should read it after that call rather than keep an earlier reference. Its keys are the same
     * labels that countryNames holds.
     */
    public static Map<String, Country> allCountriesList;
    /**
     * Holds the same strings as the keys of allCountriesList, in the same order. The two are
     * written out separately, so a label edited in one place and not the other leaves a spinner
     * entry with no matching key.
     */
    private static List<String> countryNames;


    /**
     * Only stores the activity; no country data exists until fillCheckpoints is called.
     */
    public Tasks(FullscreenActivity fullscreenActivity){

         this.fullscreenActivity = fullscreenActivity;
    }

    /**
     * Needs countryNames already built and FullscreenActivity.spinner1 already assigned, which is
     * why fillCheckpoints calls this as its final step. The adapter's context comes from the
     * argument, while the listener comes from the field set in the constructor; fillCheckpoints
     * passes that same field, so both refer to one activity.
     */
    void addItemsOnSpinner1(FullscreenActivity mainActivity) {

        // R.layout.spinner_item draws the closed spinner's row. The adapter is built on
        // countryNames itself, so spinner positions match indices in that list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mainActivity,
                R.layout.spinner_item, countryNames);
        // The opened drop-down uses the platform's standard row layout instead of the custom one.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FullscreenActivity.spinner1.setAdapter(dataAdapter);
        // Selection handling is delegated to the listener held by the activity passed to the
        // constructor.
        FullscreenActivity.spinner1.setOnItemSelectedListener(fullscreenActivity.countrySelectionListener);


    }

    /**
     * Rebuilds everything on each call: new Country objects, new maps and a new name list, then
     * refreshes the spinner. Each Country gets a display name through setCountryName that differs
     * from its key in allCountriesList, for example "Білорусь [BY]" versus "Україна [UA] -
     * Білорусь [BY]", so one cannot be used to look up the other.
     */
    void fillCheckpoints(){


        Country belorussia = new Country();
        belorussia.setCountryName("Білорусь [BY]");
        // LinkedHashMap keeps insertion order, so iterating a country's checkpoints yields them in
        // the order they are put here. Keys must be unique within a country, because a repeated
        // key would overwrite the earlier Checkpoint without any error.
        Map<String, Checkpoint> belorrussianCheckpoints = new LinkedHashMap<String, Checkpoint>();
        // Arguments follow the order given in the trailing comment below: source, number label, a
        // "latitude, longitude" string, then a title.
        belorrussianCheckpoints.put("Доманове [UA] - Мокрани [BY]", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_Domanovo/index.m3u8",
                "2-", "51.820417, 24.322691" ,"Raiffeisen Bank Aval митний перехід 44110"));
        belorrussianCheckpoints.put("Виступовичі [UA] - Нова Рудня [BY]", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_Vistupovichi/index.m3u8",
                "5-", "51.635234, 29.078146","ПТО Новая Рудня"));
        belorrussianCheckpoints.put("Нові Яриловичі [UA] - Нова Гута [BY]", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_NJarilovichi/index.m3u8",
                "8-", "52.074032, 30.969919" , "MAPP Novye Yarilovichi Пункт пропуску Нові Яриловичі"));
        belorrussianCheckpoints.put("Сеньківка [UA] - Веселівка [BY]", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_Senkivka/index.m3u8",
                "11-", "52.106032, 31.780785" , "Кафе Транзит Senkovka"));
                                                                          // url, no, local coordinat, title
        belorussia.setCheckpoints(belorrussianCheckpoints);


        Country russia = new Country();
        russia.setCountryName("Росія(RU)");
        Map<String, Checkpoint> russianCheckpoints = new LinkedHashMap<String, Checkpoint>();
        russianCheckpoints.put("Грем`яч [UA] - Погар(RU)", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_Gremjach/index.m3u8",
                "13-", "52.366019, 33.244236" ,"Міжнародний автомобільний пункт пропуску \"Грем'яч\" 16020"));
        russianCheckpoints.put("Бачівськ [UA] - Троєбортне(RU)", new Checkpoint("http://stream.dpsu.gov.ua:5101/38_Bachivsk/index.m3u8",
                "17-", "51.873581, 34.319606" ,"Митний пост \"Бачівськ\" 41411"));
        russianCheckpoints.put("Гоптівка [UA] - Нехотєєвка(RU)", new Checkpoint("http://stream.dpsu.gov.ua:5101/012_Goptovka/index.m3u8",
                "22-", "50.332081, 36.27882" ," Митний пункт \"Гоптівка\" Таможенный пункт \"Гоптовка\""));
        russia.setCheckpoints(russianCheckpoints);


        Country crimea = new Country();
        crimea.setCountryName("Тимчасово окупована територія України - Крим [UA]");
        Map<String, Checkpoint> crimeaCheckpoints = new LinkedHashMap<String, Checkpoint>();
        crimeaCheckpoints.put("Каланчак [UA]", new Checkpoint("http://stream.dpsu.gov.ua:5101/01_Kalanchak/index.m3u8",
                "34-", "46.2576627, 33.3528936", "46.2576627, 33.3528936"));
        crimeaCheckpoints.put("Чаплинка [UA]", new Checkpoint("http://stream.dpsu.gov.ua:5101/02_Chaplinka/index.m3u8",
                "32-", "46.3469200, 33.5529981", "46.3469200, 33.5529981"));
        crimeaCheckpoints.put("Чонгар [UA]", new Checkpoint("http://stream.dpsu.gov.ua:5101/03_Chongar/index.m3u8",
                "145-", "45.991991, 34.547429" ,"Пункт пропуску Чонгар E105"));
        crimea.setCheckpoints(crimeaCheckpoints);


        Country moldova = new Country();
        moldova.setCountryName("Молдова [MD]");
        Map<String, Checkpoint> moldovaCheckpoints = new LinkedHashMap<String, Checkpoint>();
        moldovaCheckpoints.put("Кучурган [UA] - Первомайськ [MD]", new Checkpoint("http://stream.dpsu.gov.ua:5101/39_Kuchurgan/index.m3u8",
                "42-", "46.736985, 29.975796" ,"Пункт міжнародного пропуску \"Кучурган\" 67450"));
        moldovaCheckpoints.put("Мамалига [UA] - Крива [MD]", new Checkpoint("http://stream.dpsu.gov.ua:5101/010_Mamaliga_rear/index.m3u8",
                "49-", "48.264541, 26.622927","Пункт пропуска Мамалыга-Кривая H10"));
        moldovaCheckpoints.put("Могилів-Подільський [UA] - Атаки [MD]", new Checkpoint("http://customs.gov.md:8081/images/otaci/img/in/snapshot.jpg",
                "", "48.444692, 27.791359" ,"ПП могилев- подольский E583"));
        moldova.setCheckpoints(moldovaCheckpoints);


        Country romania = new Country();
        romania.setCountryName("Румунія [RO]");
        Map<String, Checkpoint> romaniaCheckpoints = new LinkedHashMap<String, Checkpoint>();
        romaniaCheckpoints.put("Порубне [UA] - Сірет [RO]", new Checkpoint("http://stream.dpsu.gov.ua:5101/009_Porubne_rear/index.m3u8",
                "50-", "47.988684, 26.059695","МАПП Порубне"));
        romaniaCheckpoints.put("Дякове [UA] - Халмеу [RO]", new Checkpoint("http://stream.dpsu.gov.ua:5101/008_Djakove_rear/index.m3u8",
                "52-", "47.996545, 23.001672","Райффайзен Банк Аваль ПАТ, Відділення Дяково"));
        romania.setCheckpoints(romaniaCheckpoints);


        Country hungary = new Country();
        hungary.setCountryName("Угорщина [HU]");
        Map<String, Checkpoint> hungaryCheckpoints = new LinkedHashMap<String, Checkpoint>();
        hungaryCheckpoints.put("Чоп [UA] - Захонь [HU]", new Checkpoint("http://stream.dpsu.gov.ua:5101/007_Tisa_rear/index.m3u8",
                "55-", "48.417564, 22.170594","48.417564, 22.170594"));
        hungary.setCheckpoints(hungaryCheckpoints);


        Country slovakia = new Country();
        slovakia.setCountryName("Словаччина [SK]");
        Map<String, Checkpoint> slovakiaCheckpoints = new LinkedHashMap<String, Checkpoint>();
        slovakiaCheckpoints.put("Малий Березний [UA] - Убля [SK]", new Checkpoint("http://stream.dpsu.gov.ua:5101/m_berezny/index.m3u8",
                "57-", "48.883871, 22.420067","SVK 74 Ubl'a//UKR 560 Malyj Breznyj"));
        slovakiaCheckpoints.put("Ужгород [UA] - Вишнє-Нємецьке [SK]", new Checkpoint("http://stream.dpsu.gov.ua:5101/37_Uzhgorod/index.m3u8",
                "56-", "48.653721, 22.269935","Пункт пропуску для автомобільного сполучення Ужгород"));
        slovakia.setCheckpoints(slovakiaCheckpoints);


        // Several Polish crossings appear as separate entries for each direction, one labelled
        // with the Ukrainian point first and one with the Polish point first, each with its own
        // source and coordinates. The "<->" entries add a second source at the same place.
        Country poland = new Country();
        poland.setCountryName("Польща  [PL]");
        Map<String, Checkpoint> polandCheckpoints = new LinkedHashMap<String, Checkpoint>();

        polandCheckpoints.put("Шегині [UA] - Медика [PL]", new       Checkpoint("http://stream.dpsu.gov.ua:5101/004_Shegini_rear/index.m3u8","64-", "49.799521, 22.95264","Shegyni Border crossing 81300"));
        polandCheckpoints.put("Шегині <-> Медика", new       Checkpoint("http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8","", "49.799521, 22.95264","Shegyni Border crossing 81300"));
        polandCheckpoints.put("Медика  [PL] - Шегині [UA]", new     Checkpoint("http://s1.kamera24.pl:8888/granica/medykaout/playlist.m3u8","=8", "49.799999, 22.942228","Przejście graniczne Medyka - Szeginie 37-732"));

        polandCheckpoints.put("Краковець  [UA] - Корчова [PL]", new Checkpoint("http://stream.dpsu.gov.ua:5101/005_Krakivec_rear/index.m3u8","63-", "49.954246, 23.116349","КРАКОВЕЦЬ МИТНИЙ ПОСТ ЛЬВІВСЬКОЇ МИТНИЦІ, Краковець, Україна 81033"));

        polandCheckpoints.put("Краковець <-> Корчова", new Checkpoint("http://s1.kamera24.pl:8888/granica/korczowain/playlist.m3u8","", "49.954246, 23.116349","КРАКОВЕЦЬ МИТНИЙ ПОСТ ЛЬВІВСЬКОЇ МИТНИЦІ, Краковець, Україна 81033"));
        polandCheckpoints.put("Корчова [PL] - Краковець [UA]", new Checkpoint("http://s1.kamera24.pl:8888/granica/korczowaout/playlist.m3u8","=7", "49.955155, 23.112212","Przejście graniczne Korczowa - Krakowiec 37-724"));


        polandCheckpoints.put("Грушів [UA] - Будомєж [PL]", new      Checkpoint("http://stream.dpsu.gov.ua:5101/003_Grushiv_rear/index.m3u8","60-", "50.095356, 23.275793","Пункт пропуску Будомєж-Грушів 81016"));
        polandCheckpoints.put("Рава-Руська [UA] - Гребенне [PL]", new Checkpoint("http://stream.dpsu.gov.ua:5101/001_Rava_rear/index.m3u8","59-", "50.272569, 23.590618","Пункт пропуску для автомобільного сполучення \"Рава-Руська\" E372"));
        polandCheckpoints.put("Рава-Руська [UA] - Гребенне [PL] (2)", new Checkpoint("https://www.traxelektronik.pl/pogoda/kamery/kamera.php?pkamnum=957","59-(2)", "50.272569, 23.590618","Пункт пропуску для автомобільного сполучення \"Рава-Руська\" E372"));

        polandCheckpoints.put("Гребенне [PL] - Рава-Руська [UA]", new Checkpoint("https://www.traxelektronik.pl/pogoda/kamery/kamera.php?pkamnum=957","=5", "50.274527, 23.58867","Міжнародний пункт пропуску для автомобільного сполучення «Рава-Руська – Гребенне» Przejście graniczne Hrebenne - Rawa Ruska 22-680"));

        polandCheckpoints.put("Устилуг [UA] - Зосін [PL]", new      Checkpoint("http://stream.dpsu.gov.ua:5101/002_Ustilug_rear/index.m3u8","62-", "50.856090, 24.143658","Пункт пропуску для автомобільного сполучення \"Устилуг\" H22"));
        polandCheckpoints.put("Устилуг [UA] - Зосін(сервісна зона) [PL]", new      Checkpoint("https://login.partizancloud.com/rest/getPublicStream/id=NjcxMA==/code=Nzc2ODY2MzIxODc=?autoplay=false&lang=ru-RU","", "50.856090, 24.143658","Пункт пропуску для автомобільного сполучення \"Устилуг\" H22"));

        polandCheckpoints.put("Зосін [PL] - Устилуг [UA]", new Checkpoint("https://www.traxelektronik.pl/pogoda/kamery/kamera.php?lokid=594","=3", "50.859949, 24.13325","Przejście graniczne Zosin - Uściług DK74"));

        polandCheckpoints.put("Ягодин [UA] - Дорогуськ [PL]", new    Checkpoint("http://stream.dpsu.gov.ua:5101/37_Jjagodin/index.m3u8","146-", "51.189422, 23.812988","Пункт пропуску для автомобільного сполучення \"Ягодин\" E373"));
        polandCheckpoints.put("Дорогуськ [PL] - Ягодин [UA]", new   Checkpoint("https://www.traxelektronik.pl/pogoda/kamery/kamera.php?lokid=560","", "51.181863, 23.803453","Przejście Graniczne Berdyszcze"));


        polandCheckpoints.put("Смільниця [UA] - Кросценко [PL]", new Checkpoint("https://58dcf3e8223f3.streamlock.net:4443/bociany2/pgkroscienko2.stream/chunklist_w370910679.m3u8","58-", "49.481662, 22.698879","Митниця Przejście graniczne Krościenko - Smolnica 38-700"));
        polandCheckpoints.put("Кросценко [PL] - Смільниця [UA]", new Checkpoint("https://58dcf3e8223f3.streamlock.net:4443/bociany2/pgkroscienko1.stream/chunklist_w269731000.m3u8","=9", "49.481662, 22.698879","Митниця Przejście graniczne Krościenko - Smolnica 38-700"));

        poland.setCheckpoints(polandCheckpoints);

        // This insertion order sets the iteration order of allCountriesList and matches
        // countryNames below. Poland comes first here even though it was built last.
        allCountriesList = new LinkedHashMap<String, Country>();
        allCountriesList.put("Україна [UA] - Польща [PL]", poland);
        allCountriesList.put("Україна [UA] - Білорусь [BY]", belorussia);
        allCountriesList.put("Україна [UA] - Росія(RU)", russia);
        allCountriesList.put("Тимчасово окупована територія - Крим [UA]", crimea);
        allCountriesList.put("Україна [UA] - Молдова [MD]", moldova);
        allCountriesList.put("Україна [UA] - Румунія [RO]", romania);
        allCountriesList.put("Україна [UA] - Угорщина [HU]", hungary);
        allCountriesList.put("Україна [UA] - Словаччина [SK]", slovakia);

        // Eight labels in the same order as the map keys above, so spinner position 0 is the
        // Poland entry.
        countryNames = new LinkedList<String>();

        countryNames.add("Україна [UA] - Польща [PL]");
        countryNames.add("Україна [UA] - Білорусь [BY]");
        countryNames.add("Україна [UA] - Росія(RU)");
        countryNames.add("Тимчасово окупована територія - Крим [UA]");
        countryNames.add("Україна [UA] - Молдова [MD]");
        countryNames.add("Україна [UA] - Румунія [RO]");
        countryNames.add("Україна [UA] - Угорщина [HU]");
        countryNames.add("Україна [UA] - Словаччина [SK]");

        // Must stay last, because the adapter reads countryNames, which is only assigned just
        // above.
        addItemsOnSpinner1(fullscreenActivity);

    }

}
