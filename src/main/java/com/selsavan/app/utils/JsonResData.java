/*
 * Holds one fixed JSON document in a string constant. It is a top-level object with a "success"
 * flag set to true, a "posts" array of ten post objects with ids running down from 11643 to 11634,
 * and a "counts" number of 1863. Nothing in the class parses, builds or changes the text, so a
 * caller reads the static field and must parse it itself. Every post object uses the same keys in
 * the same order, so code that maps one entry can map them all.
 */
package com.selsavan.app.utils;

/**
 * Has no instance state and no methods. Its single member is static, so callers reach the text
 * through the class name and never need an instance.
 */
public class JsonResData {

    /**
     * Each \" in the source yields a bare quote, while \\r\\n yields the four characters \r\n,
     * which a JSON parser turns into a carriage return and a line feed; a description ending in
     * \\r\\n\\r\\n therefore parses to two line breaks. The \n at the end of every piece only adds
     * whitespace between JSON tokens. gallery and gallery_titles are JSON null, whereas video,
     * poll_question, poll_options and the advertisement fields are empty strings, so readers must
     * handle both. counts is 1863 while posts holds ten entries, so counts is not this array's
     * length. The Telugu text survives only if the source is built with a Unicode-capable encoding
     * such as UTF-8.
     */
    public final static String res =    "{\n" +
            "  \"success\": true,\n" +
            "  \"posts\": [\n" +
            "    {\n" +
            "      \"id\": 11643,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"తిరుమలలో ముక్కోటి ఏకాదశి విశేషాలు\",\n" +
            "      \"description\": \"* వైకుంఠ ద్వారం ద్వారా దర్శించుకుంటున్న భక్తులు\\r\\n* ఈ నెల 8న దర్శనం మినహా మిగతా ప్రత్యేక దర్శనాలను టీటీడీ రద్దు చేసింది.\\r\\n* స్వర్ణరథంపై తిరువీధులలో స్వామి వారు విహరించనున్నారు.\\r\\n* దర్శనం చేసుకున్న ప్రముఖులు: కిషన్ రెడ్డి, ఏపీ హైకోర్టు చీఫ్ జస్టిస్ మహేశ్వరి, కేటిఆర్, హరీశ్ రావు, తలసాని, శ్రీనివాస్ గౌడ్, మల్లారెడ్డి, పద్మాదేవేందర్ రెడ్డి, దానం నాగేందర్, పట్నం మహీందర్, జూపల్లి రామేశ్వరరావు, రాజేంద్ర ప్రసాద్, సునీల్, సప్తగిరి, మంత్రి అనిల్ తదితరులు.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782919155e12d2cb58010.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"46 minutes ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/11/తిరుమలలో-ముక్కోటి-ఏకాదశి-విశేషాలు-48595\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11642,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"ఆంధ్రాలో మన్యం బంద్\",\n" +
            "      \"description\": \"ఆంధ్రప్రదేశ్ లోని విశాఖ ఏజెన్సీ ప్రాంతంలోని మన్యంలో బంద్ కొనసాగుతుంది. 1/70 యాక్టును పటిష్టంగా అమలు చేయాలంటూ గిరిజన జెఏసీ ఈ బంద్ కు పిలుపినిచ్చింది. దీనికి మన్యంలో ఉన్న అందరూ మద్దతు పలకడంతో బంద్ విజయవంతం అవుతుంది. ఏజెన్సీలోని హోటళ్లు, దుకాణాలు అన్ని మూతపడ్డాయి. స్కూళ్లకు కూడా సెలవు ప్రకటించారు. ఆర్టీసీ బస్సుల్ని పాడేరు డిపోకు పరిమితం అయ్యాయి.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782909875e12cf2b29adf.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"57 minutes ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/3/ఆంధ్రాలో-మన్యం-బంద్-30969\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11641,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"ఫిర్యాదుల కోసం పోలీసులే మీ ఇంటికి..!!\",\n" +
            "      \"description\": \"హైదరాబాద్ పోలీసులు ప్రజలకు చేరువయ్యేందుకు సరికొత్త ప్రయత్నాలు మొదలుపెట్టారు. తాజాగా సరికొత్త ప్రతిపాదనను తీసుకువచ్చారు. ఇకపై ఫిర్యాదు చేయాలంటే పోలీస్ స్టేషన్ కు రావాల్సిన అవసరం లేదని, పెట్రోలింగ్ లో ఉన్న పోలీసులుకు చెబితే చాలని తెలిపారు. అయితే ఫిర్యాదుదారుడి చిరునామా, ఫోన్ నెంబర్ తప్పనిసరి అని తెలిపారు. ఆ తర్వాత పోలీసులే మీ ఇంటికి వచ్చి ఫిర్యాదులు తీసుకుంటారని తెలిపారు.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782905205e12cd5878a3e.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"1 hour ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/3/ఫిర్యాదుల-కోసం-పోలీసులే-మీ-ఇంటికి--98546\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11640,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"4 రోజుల టెస్ట్ ప్రతిపాదనను వ్యతిరేకించిన దిగ్గజాలు\",\n" +
            "      \"description\": \"టెస్ట్ క్రికెట్ ను నేటి తరానికి మరింత చేరువ చేసే ప్రయత్నంలో ఐసీసీ సరికొత్త ప్రతిపాదనను తీసుకువచ్చింది. 5 రోజుల టెస్ట్ మ్యాచ్ ను 4 రోజులకు కుదించే యోచనలో ఉన్నట్టు తెలిపింది. అయితే ఈ నిర్ణయాన్ని కొంతమంది స్వాగతిస్తున్నా, కొంతమంది దిగ్గజాలు మాత్రం దీనిని పూర్తిగా వ్యతిరేకిస్తున్నారు. సచిన్ ఈ ప్రతిపాదనను వ్యతిరేకిస్తున్నట్టు ఇప్పటికే తెలుపుగా, ఆస్ట్రేలియా దిగ్గజం పాటింగ్ ఈ జాబితాలో జతయ్యారు. కొత్త తరానికి నచ్చాలంటే అన్ని మార్పులు అవసరం లేదని అన్నారు\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782901425e12cbdee3eaa.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"1 hour ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/4/4-రోజుల-టెస్ట్-ప్రతిపాదనను-వ్యతిరేకించిన-దిగ్గజాలు-74789\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11639,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"మున్సిపల్ ఎన్నికల గెజిట్ నోటిఫికేషన్ విడుదల\",\n" +
            "      \"description\": \"తెలంగాణలోని మున్సిపల్ ఎన్నికలకు రంగం సిద్దమవుతుంది. ఇటీవల రిజర్వేషన్ లు గురించి కూడా ప్రకటన వచ్చిన సంగతి తెలిసిందే. తాజగా మున్సిపల్ ఎన్నికలకు సంభందించిన గెజిట్ నోటిఫికేషన్ ను విడుదల చేసింది ఎలక్షన్ కమిషన్. మేయర్, చైర్మన్, రిజర్వేషన్ల నోటిఫికేషన్ విడుదల చేస్తూ పురపాలక శాఖ ఉత్తర్వులు జారీ చేసింది.\\r\\n\\r\\n\\r\\n\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782890605e12c7a4e9778.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"1 hour ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/3/మున్సిపల్-ఎన్నికల-గెజిట్-నోటిఫికేషన్-విడుదల-87024\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11638,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"సిఏఏపై చర్చకు బాలీవుడ్ కు ఆహ్వానం పలికిన ప్రభుత్వం  \",\n" +
            "      \"description\": \"సిఏఏపై దేశంలో నెలకొన్న అనిశ్చితి సంగతి తెలిసిందే. ఈ నేపథ్యంలో సిఏఏ గురించి ఇటీవల 'డోర్ టు డోర్' ప్రచారాన్ని మొదలుపెట్టిన బీజేపీ మరో అడుగు ముందుకు వేసింది. సిఏఏపై చర్చిద్దాం రండి అంటూ బాలీవుడ్ కు ఆహ్వానం పంపింది. ముంబైలోని గ్రాండ్ హయత్ లో జరగనున్న ఈ కార్యక్రమంలో సిఏఏపై ఉన్న అపోహలను, వాస్తవాలను చర్చిద్దాం అంటూ కేంద్ర మంత్రి పీయూష్ గోయల్ మరియు బీజేపీ జె.ఏపాటిల్ ఆహ్వానం పలికారు. బాలీవుడ్ లో కొంతమంది సిఏఏ మద్దతు పలకగా, కొంతమంది వ్యతిరేకిస్తున్నారు.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782883595e12c4e797f81.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"1 hour ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/2/సిఏఏపై-చర్చకు-బాలీవుడ్-కు-ఆహ్వానం-పలికిన-ప్రభుత్వం--31713\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/b141dea2e3f16816b409c3aa0059ab5d3185e7cb.jpg\",\n" +
            "      \"publisher_name\": \"DailyBriefs\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11637,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"నేడు 'అల వైకుంఠపురంలో' మ్యూజికల్ కన్సర్ట్\",\n" +
            "      \"description\": \"త్రివిక్రమ్ దర్శకత్వంలో అల్లు అర్జున్, పూజ హెగ్డే జంటగా నటించిన 'అల వైకుంఠపురంలో' చిత్రం మ్యూజికల్ కన్సర్ట్ ఈరోజు జరగనుంది. ఈ సినిమా ఆడియో ఇప్పటికే పెద్ద హిట్ అయిన నేపథ్యంలో ఈ కార్యక్రమానికి ప్రజాధారణ లభిస్తుంది. సినిమాకు సంగీతం అందించిన థమన్ తో పాటు సినిమాలో పాటలు పాడిన గాయకులు అందరూ అలరించనున్నారు. 'అల వైకుంఠపురం' టీం మొత్తం ఈ కార్యక్రమానికి హాజరు కానుంది. సాయంత్రం 5 గంటల నుండి యూసుఫ్ గూడాలోని పోలీస్ గ్రౌండ్స్ లో ఈ కార్యక్రమం జరగనుంది.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782868585e12bf0ae485a.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"2 hours ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/5/నేడు-అల-వైకుంఠపురంలో-మ్యూజికల్-కన్సర్ట్-45432\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/b141dea2e3f16816b409c3aa0059ab5d3185e7cb.jpg\",\n" +
            "      \"publisher_name\": \"DailyBriefs\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11636,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"ఒక ఓవర్...... ఆరు బంతులు... ఆరు సిక్సలు.. మరోసారి రిపీట్\",\n" +
            "      \"description\": \"2007 తొలి టీ 20 వరల్డ్ కప్ లో బ్రాడ్ బౌలింగ్ లో యువరాజ్ ఓవర్లో ఆరు సిక్సలు కొట్టడం ఇంకా భారత అభిమానుల కళ్ల ముందు మెదులుతూనే ఉంది. తాజగా మరో ప్లేయర్ ఆ ఫీట్ ను సాధించాడు. న్యూజీలాండ్ సూపర్ స్మాష్ టీ 20 లీగ్ లో భాగంగా కాంటర్ బెర్రీ, నార్తర్న్ నైట్స్ మధ్య జరిగిన మ్యాచ్ లో కాంటర్ బెర్రీ ప్లేయర్ లియో కార్టర్ 29 బంతుల్లో 70* పరుగులు చేసాడు. ఇన్నింగ్స్ లోని 16వ ఓవర్లో కార్టర్ ఆరు బంతులను బౌండరీలు దాటించాడు.\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782860955e12bc0f81dbf.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"2 hours ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/4/ఒక-ఓవర్-ఆరు-బంతులు-ఆరు-సిక్సలు-మరోసారి-రిపీట్-39791\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/b141dea2e3f16816b409c3aa0059ab5d3185e7cb.jpg\",\n" +
            "      \"publisher_name\": \"DailyBriefs\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11635,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"పాత మొబైల్ ఫోన్లతో కోహ్లీ  బొమ్మ..!\",\n" +
            "      \"description\": \"భారత కెప్టెన్ విరాట్ కోహ్లీకి అనేక మంది అభిమానులు ఉన్నారు. తాజాగా ఒక అభిమాని వినూత్న రీతిలో తన అభిమానాన్ని తెలిపాడు. పాడైపోయిన పాత ఫోన్లు మరియు వైర్ లను ఉపయోగించి విరాట్ కోహ్లీ బొమ్మను తయారు చేసాడు. శ్రీలంకతో టీ 20 కోసం గౌహతిలో ఉన్న విరాట్ కోహ్లీని హోటల్లో కలిసాడు. తన అభిమానానికి ముగ్డుడైన కోహ్లీ ఆటోగ్రాఫ్ ఇచ్చి అభినందించాడు.\\r\\n\\r\\n\\r\\n\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782855965e12ba1ca0142.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"2 hours ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/4/పాత-మొబైల్-ఫోన్లతో-కోహ్లీ-బొమ్మ--42058\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11634,\n" +
            "      \"post_type\": \"post\",\n" +
            "      \"title\": \"స్టేజి మీద ఏడ్చిన సూర్య\",\n" +
            "      \"description\": \"చెన్నైలోని టీ-నగర్ లోని ఒక కార్యక్రమంలో పాల్గొన్న హీరో సూర్య విద్యార్థులు కథలు విని స్టేజి మీద కన్నీటిపర్యంతమయ్యారు. విదార్థులకు ఉచితంగా పుస్తకాల పంపిణి చేసే కార్యక్రమంలో పాల్గొన్న ఆయన విద్యార్థులు చదువుకోవడానికి పడిన కష్టాలు విని కన్నీరు పెట్టుకున్నారు. హీరో సూర్య 'అగరం ఫౌండేషన్' స్థాపించి ఏటా అనేక మందికి సహాయం చేస్తుంటారు.\\r\\n\\r\\n\",\n" +
            "      \"url\": \"no-url\",\n" +
            "      \"video\": \"\",\n" +
            "      \"image\": \"http://feed-host.example/uploads/post/15782848455e12b72ddbf58.jpg\",\n" +
            "      \"gallery\": null,\n" +
            "      \"gallery_titles\": null,\n" +
            "      \"has_poll\": false,\n" +
            "      \"poll_question\": \"\",\n" +
            "      \"poll_options\": \"\",\n" +
            "      \"time\": \"2 hours ago\",\n" +
            "      \"read_more\": \"Brk\",\n" +
            "      \"share_link\": \"http://feed-host.example/read/5/స్టేజి-మీద-ఏడ్చిన-సూర్య-15127\",\n" +
            "      \"publisher_image\": \"http://feed-host.example/uploads/5a1a0d79c1013df517682571248426a797654646.png\",\n" +
            "      \"publisher_name\": \"TV9\",\n" +
            "      \"article_status\": 2,\n" +
            "      \"like\": 0,\n" +
            "      \"bookmark\": 0,\n" +
            "      \"likes\": 0,\n" +
            "      \"advertisement_image\": \"\",\n" +
            "      \"advertisement_url\": \"\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"counts\": 1863\n" +
            "}";
}
