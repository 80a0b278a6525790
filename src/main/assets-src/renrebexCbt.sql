-- Source of src/main/assets/renrebexCbt.db (the bundled question database). Build from /work/main:
-- python3 -c "import os,sqlite3;p='src/main/assets/renrebexCbt.db';os.path.exists(p) and os.remove(p);sqlite3.connect(p).executescript(open('src/main/assets-src/renrebexCbt.sql').read())"
-- Options are separated by "~"; myschool correct_answer is a letter a..g; putme answer_index is 1-based.
PRAGMA user_version = 8;
BEGIN;

-- Tables from DatabaseHelper.onCreate (code and jamb_* stay empty: they fill from activation and download).
CREATE TABLE code (_id INTEGER PRIMARY KEY, package_name TEXT,update_code INTEGER);
CREATE TABLE myschool_questions (_id INTEGER,cat_id INTEGER,ref_id TEXT,question TEXT,correct_answer TEXT,explanations TEXT,options TEXT,photo TEXT,answer_photo TEXT,exam_year INTEGER,exam_body TEXT);
CREATE TABLE myschool_question_refs (_id INTEGER,content TEXT);
CREATE TABLE myschool_question_catergories (_id INTEGER,title TEXT,slug TEXT,description TEXT,short_title TEXT);
CREATE TABLE jamb_subjects(_id INTEGER PRIMARY KEY,subject TEXT);
CREATE TABLE jamb_years(_id INTEGER PRIMARY KEY,year INTEGER);
CREATE TABLE jamb_question_representers(_id INTEGER PRIMARY KEY ,jamb_year_id INTEGER,jamb_subject_id INTEGER);
CREATE TABLE jamb_questions(_id INTEGER PRIMARY KEY,jamb_question_representer_id INTEGER,question_number INTEGER,question TEXT,options TEXT,answer_index INTEGER,explanation TEXT,Img TEXT,jamb_passage_id INTEGER);
CREATE TABLE jamb_passages(_id INTEGER PRIMARY KEY,passage TEXT);
CREATE TABLE jamb_texts(_id INTEGER PRIMARY KEY,Img INTEGER,text TEXT);
CREATE TABLE jamb_text_summaries(_id INTEGER PRIMARY KEY,jamb_text_id INTEGER,summary_order INTEGER,heading TEXT,summary TEXT);
CREATE TABLE jamb_text_summary_possible_questions(_id INTEGER PRIMARY KEY,jamb_text_summary_id INTEGER,question_number INTEGER,question TEXT,options TEXT,explanation TEXT,answer_index INTEGER);
CREATE TABLE jamb_scores (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,subject TEXT,date TEXT,score TEXT);

-- Tables read by PutmeDao: subjects are shared; putme_questions ties a school, a subject and a year tag.
CREATE TABLE putme_schools (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE putme_subjects (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE putme_questions (_id INTEGER PRIMARY KEY, school_id INTEGER, subject_id INTEGER, year_tags TEXT, question TEXT, options TEXT, answer_index INTEGER, explanation TEXT);

INSERT INTO putme_schools VALUES (1,'Riverside State University'),(2,'Northfield Federal University');
INSERT INTO putme_subjects VALUES (1,'Biology'),(2,'English Language'),(3,'Mathematics'),(4,'Chemistry');

INSERT INTO putme_questions VALUES
(1,1,1,'2018/2019','Which organelle is the site of aerobic respiration in a cell?','Mitochondrion~Ribosome~Nucleus~Golgi apparatus',1,'The Krebs cycle and the electron transport chain take place in the mitochondrion.'),
(2,1,1,'2018/2019','The basic unit of life is the','Tissue~Organ~Cell~Organ system',3,'null'),
(3,1,1,'2018/2019','Which of these animals is a vertebrate?','Earthworm~Snail~Housefly~Lizard',4,'A lizard has a backbone; the others do not.'),
(4,1,1,'2018/2019','Chlorophyll is found mainly in the','Chloroplast~Vacuole~Cell wall~Nucleus',1,NULL),
(5,1,1,'2018/2019','Which blood vessel carries blood from the heart to the lungs?','Aorta~Pulmonary artery~Pulmonary vein~Vena cava',2,'The pulmonary artery is the only artery that carries deoxygenated blood.'),
(6,1,1,'2018/2019','The enzyme ptyalin acts on','Proteins~Fats~Starch~Vitamins',3,'Ptyalin (salivary amylase) starts the digestion of starch in the mouth.'),
(7,1,1,'2018/2019','Which of the following is a fungus?','Spirogyra~Mushroom~Amoeba~Moss',2,'A mushroom has no chlorophyll and feeds on dead matter.'),
(8,1,1,'2018/2019','The male reproductive part of a flower is the','Stamen~Carpel~Sepal~Petal',1,'The stamen is made up of the anther and the filament.'),
(9,1,1,'2019/2020','Which of these is NOT a function of the kidney?','Excretion of urea~Osmoregulation~Production of bile~Regulation of blood pH',3,'Bile is made by the liver.'),
(10,1,1,'2019/2020','Malaria is caused by','A virus~A bacterium~Plasmodium~A fungus',3,'Plasmodium is a protozoan carried by the female Anopheles mosquito.'),
(11,1,1,'2019/2020','Lack of which vitamin causes scurvy?','Vitamin A~Vitamin B1~Vitamin C~Vitamin D',3,'Vitamin C is found in fresh fruits such as oranges.'),
(12,1,1,'2019/2020','The process by which green plants make their food is','Respiration~Photosynthesis~Transpiration~Osmosis',2,NULL),
(13,1,1,'2019/2020','An organism that feeds on dead organic matter is a','Parasite~Predator~Saprophyte~Producer',3,'Saprophytes such as moulds digest dead matter outside their bodies.'),
(14,1,1,'2019/2020','Which part of the brain controls balance?','Cerebrum~Cerebellum~Medulla oblongata~Hypothalamus',2,'The cerebellum co-ordinates muscular movement and balance.'),
(15,1,1,'2019/2020','Mature red blood cells of mammals lack a','Cell membrane~Nucleus~Cytoplasm~Haemoglobin',2,'Having no nucleus leaves more room for haemoglobin.'),
(16,1,1,'2019/2020','The number of chambers in the heart of a mammal is','Two~Three~Four~Five',3,'Two atria and two ventricles.'),
(17,1,1,'2020/2021','Loss of water vapour from the leaves of plants is called','Guttation~Transpiration~Evaporation~Plasmolysis',2,'Transpiration takes place mainly through the stomata.'),
(18,1,1,'2020/2021','Which of these plants is a monocotyledon?','Bean~Maize~Mango~Cotton',2,'Maize has one seed leaf and parallel leaf veins.'),
(19,1,1,'2020/2021','The genetic material in most organisms is','ATP~DNA~Protein~Glucose',2,NULL),
(20,1,1,'2020/2021','In a food chain, grass is a','Primary consumer~Secondary consumer~Producer~Decomposer',3,'Green plants make food and so are producers.'),
(21,1,1,'2020/2021','Which gas is given off during photosynthesis?','Carbon dioxide~Nitrogen~Oxygen~Methane',3,'Oxygen comes from the splitting of water in light.'),
(22,1,1,'2020/2021','Insulin is produced by the','Liver~Pancreas~Thyroid gland~Adrenal gland',2,'The islets of Langerhans in the pancreas secrete insulin.'),
(23,1,1,'2020/2021','A cross between two heterozygous tall plants (Tt x Tt) gives tall and short offspring in the ratio','1:1~2:1~3:1~1:2:1',3,'TT, Tt and Tt are tall; tt is short.'),
(24,1,1,'2020/2021','Which of the following is a sex-linked trait in humans?','Colour blindness~Albinism~Sickle cell anaemia~Blood group',1,'The gene for colour blindness is carried on the X chromosome.'),
(25,1,2,'2019/2020','Choose the word nearest in meaning to ''abundant''.','Scarce~Plentiful~Rare~Empty',2,NULL),
(26,1,2,'2019/2020','Choose the word opposite in meaning to ''hostile''.','Friendly~Angry~Rude~Bitter',1,NULL),
(27,1,2,'2019/2020','Choose the correctly spelt word.','Occurence~Ocurrence~Occurrence~Ocurence',3,NULL),
(28,1,2,'2019/2020','Neither the teacher nor the students ___ in the hall.','was~is~were~has been',3,'With neither ... nor, the verb agrees with the nearer subject, students.'),
(29,2,3,'2019/2020','Simplify 2<sup>3</sup> x 2<sup>2</sup>.','2<sup>5</sup>~2<sup>6</sup>~4<sup>5</sup>~4<sup>6</sup>',1,'Add the indices: 3 + 2 = 5.'),
(30,2,3,'2019/2020','Solve 3x - 5 = 10.','3~5~15~-5',2,'3x = 15, so x = 5.'),
(31,2,3,'2019/2020','Find the mean of 2, 4, 6, 8 and 10.','4~5~6~30',3,'30 / 5 = 6.'),
(32,2,3,'2020/2021','What is the value of log<sub>10</sub> 1000?','2~3~10~100',2,'1000 = 10<sup>3</sup>.'),
(33,2,3,'2020/2021','Find the area of a circle of radius 7 cm. (Take pi = 22/7)','44 cm<sup>2</sup>~154 cm<sup>2</sup>~49 cm<sup>2</sup>~22 cm<sup>2</sup>',2,'22/7 x 7 x 7 = 154.'),
(34,2,4,'2020/2021','The atomic number of an element is the number of','Neutrons~Protons~Electrons and neutrons~Nucleons',2,NULL),
(35,2,4,'2020/2021','Which of these is a noble gas?','Oxygen~Nitrogen~Argon~Chlorine',3,'Argon is in Group 0 (18).'),
(36,2,4,'2020/2021','The pH of a neutral solution at 25 &deg;C is','0~1~7~14',3,NULL);

INSERT INTO myschool_question_catergories VALUES
(1,'Biology','biology','Biology objective questions','Biology'),
(2,'Mathematics','mathematics','General Mathematics objective questions','Maths'),
(3,'English Language','english-language','English Language objective questions','English');

INSERT INTO myschool_question_refs VALUES
(1,'<p>In the village of Ilora the rains came late that year. The river that fed the farms shrank to a thin stream, and water became scarce. The farmers met under the big tree and agreed to dig ponds beside their fields, so that the next rains would be stored instead of running away.</p><p>By the following dry season every farm had water, and the harvest was the best the village had seen in years.</p>');

INSERT INTO myschool_questions VALUES
(1,1,NULL,'Which of the following is found in plant cells but not in animal cells?','b','The cellulose cell wall is found only in plant cells.','Mitochondrion~Cell wall~Ribosome~Cell membrane',NULL,NULL,2019,'waec'),
(2,1,NULL,'The movement of water molecules across a semi-permeable membrane from a dilute to a concentrated solution is called','b','Osmosis is a special kind of diffusion involving water only.','Diffusion~Osmosis~Active transport~Plasmolysis',NULL,NULL,2019,'waec'),
(3,1,NULL,'Which of the following is a function of the xylem?','b','Phloem carries food; xylem carries water and mineral salts.','Transport of food~Transport of water and mineral salts~Storage of starch~Gaseous exchange',NULL,NULL,2019,'waec'),
(4,1,NULL,'The part of the human ear concerned with balance is the','b','The semicircular canals detect movement of the head.','Cochlea~Semicircular canals~Ear drum~Ossicles',NULL,NULL,2019,'waec'),
(5,1,NULL,'Which of these organisms reproduces by binary fission?','a','Amoeba divides into two; yeast and hydra reproduce by budding.','Amoeba~Hydra~Yeast~Mushroom',NULL,NULL,2019,'waec'),
(6,1,NULL,'The teeth used for grinding food are the','c','Premolars and molars have broad ridged surfaces for grinding.','Incisors~Canines~Premolars and molars~Milk teeth',NULL,NULL,2019,'waec'),
(7,1,NULL,'Which blood group is known as the universal donor?','d','Group O red cells carry neither antigen A nor antigen B.','A~B~AB~O',NULL,NULL,2019,'waec'),
(8,1,NULL,'The opening and closing of stomata is controlled by the','a','Guard cells change shape as they gain or lose water.','Guard cells~Epidermis~Palisade cells~Cuticle',NULL,NULL,2020,'waec'),
(9,1,NULL,'Which of the following is an excretory product of plants?','b','Plants store waste such as tannins, resins and gums.','Urea~Tannins~Sweat~Bile',NULL,NULL,2020,'waec'),
(10,1,NULL,'Which of the following diseases is caused by a virus?','c','Tuberculosis, cholera and typhoid are bacterial diseases.','Tuberculosis~Cholera~Measles~Typhoid',NULL,NULL,2020,'waec'),
(11,1,NULL,'The functional unit of the kidney is the','b','Each kidney has about a million nephrons.','Neuron~Nephron~Alveolus~Villus',NULL,NULL,2020,'waec'),
(12,1,NULL,'An example of a nitrogen-fixing bacterium is','a','Rhizobium lives in the root nodules of legumes.','Rhizobium~Plasmodium~Trypanosoma~Spirogyra',NULL,NULL,2020,'waec'),
(13,1,NULL,'Which hormone lowers the level of sugar in the blood?','c','Insulin makes the liver store glucose as glycogen.','Adrenaline~Thyroxine~Insulin~Oestrogen',NULL,NULL,2020,'waec'),
(14,1,NULL,'The study of organisms in relation to their environment is','b','Ecology deals with living things and their surroundings.','Genetics~Ecology~Taxonomy~Anatomy',NULL,NULL,2020,'waec'),
(15,1,NULL,'The pigment that gives blood its red colour is','b','Haemoglobin is found in red blood cells and carries oxygen.','Chlorophyll~Haemoglobin~Melanin~Carotene',NULL,NULL,2019,'neco'),
(16,1,NULL,'Which of the following is NOT a characteristic of living things?','d','Rusting is a chemical change in iron, not a life process.','Growth~Reproduction~Excretion~Rusting',NULL,NULL,2019,'neco'),
(17,1,NULL,'The largest gland in the human body is the','b','The liver is both the largest gland and the largest internal organ.','Pancreas~Liver~Thyroid~Pituitary',NULL,NULL,2019,'neco'),
(18,1,NULL,'Which of these is a correct food chain?','a','Energy passes from the producer to the consumers.','Grass → grasshopper → lizard → hawk~Hawk → lizard → grasshopper → grass~Lizard → grass → hawk → grasshopper~Grasshopper → grass → hawk → lizard',NULL,NULL,2019,'neco'),
(19,1,NULL,'In flowering plants fertilisation takes place in the','c','The pollen tube carries the male nucleus down to the ovule in the ovary.','Anther~Stigma~Ovary~Style',NULL,NULL,2019,'neco'),
(20,1,NULL,'Which of the following is a biotic factor in an ecosystem?','c','Biotic factors are living; temperature, rainfall and humidity are not.','Temperature~Rainfall~Predators~Humidity',NULL,NULL,2019,'neco'),
(21,1,NULL,'Most digestion and absorption of food takes place in the','b','The villi of the small intestine give a large surface for absorption.','Stomach~Small intestine~Large intestine~Oesophagus',NULL,NULL,2020,'neco'),
(22,1,NULL,'Which of the following is a reflex action?','b','Blinking is quick and automatic; it needs no thought.','Writing~Blinking~Walking~Reading',NULL,NULL,2020,'neco'),
(23,1,NULL,'Ringworm is caused by a','c','Despite its name, ringworm is a fungal infection of the skin.','Worm~Virus~Fungus~Bacterium',NULL,NULL,2020,'neco'),
(24,1,NULL,'In humans the Y chromosome is carried by','b','Males are XY and females are XX.','Only females~Only males~Both males and females~Neither males nor females',NULL,NULL,2020,'neco'),
(25,1,NULL,'Which of these is an adaptation of desert plants?','b','A thick cuticle and few stomata reduce water loss.','Broad thin leaves~Thick cuticle and few stomata~Many stomata~Floating roots',NULL,NULL,2020,'neco'),
(26,1,NULL,'Root hairs take in water mainly by','b','The cell sap is more concentrated than the soil water.','Diffusion~Osmosis~Transpiration~Photosynthesis',NULL,NULL,2020,'neco'),
(27,2,NULL,'Simplify 3/4 + 1/2.','a','3/4 + 2/4 = 5/4.','5/4~4/6~1~3/8',NULL,NULL,2019,'waec'),
(28,2,NULL,'Evaluate 0.25 x 0.4.','b','25 x 4 = 100, with three decimal places: 0.100.','1.0~0.1~0.01~10',NULL,NULL,2019,'waec'),
(29,2,NULL,'If 2x + 3 = 11, find x.','b','2x = 8, so x = 4.','3~4~5~7',NULL,NULL,2019,'waec'),
(30,2,NULL,'Express 0.0045 in standard form.','a','Move the point three places to the right.','4.5 x 10<sup>-3</sup>~4.5 x 10<sup>3</sup>~45 x 10<sup>-4</sup>~0.45 x 10<sup>-2</sup>',NULL,NULL,2020,'waec'),
(31,2,NULL,'The sum of the interior angles of a triangle is','b','Angles in a triangle add up to two right angles.','90&deg;~180&deg;~270&deg;~360&deg;',NULL,NULL,2020,'waec'),
(32,2,NULL,'Find the simple interest on N2000 for 3 years at 5% per annum.','b','I = PRT/100 = 2000 x 5 x 3 / 100 = N300.','N100~N300~N600~N150',NULL,NULL,2020,'waec'),
(33,2,NULL,'Find the median of 3, 7, 1, 9, 5.','a','In order: 1, 3, 5, 7, 9; the middle number is 5.','5~7~3~9',NULL,NULL,2019,'neco'),
(34,2,NULL,'Factorise x<sup>2</sup> - 9.','c','A difference of two squares: a<sup>2</sup> - b<sup>2</sup> = (a - b)(a + b).','(x - 3)(x - 3)~(x + 3)(x + 3)~(x - 3)(x + 3)~x(x - 9)',NULL,NULL,2019,'neco'),
(35,2,NULL,'Convert 101<sub>2</sub> to base ten.','b','1 x 4 + 0 x 2 + 1 x 1 = 5.','3~5~7~101',NULL,NULL,2020,'neco'),
(36,2,NULL,'What is 15% of 200?','c','15/100 x 200 = 30.','15~20~30~35',NULL,NULL,2020,'neco'),
(37,3,'1','According to the passage, why did the farmers dig ponds?','b','The ponds were to store the next rains instead of letting them run away.','To rear fish~To store rain water for the dry season~To stop the river from flooding~To make bricks',NULL,NULL,2020,'waec'),
(38,3,'1','The word ''scarce'' as used in the passage means','c','Water was hard to find because the river had shrunk.','Plentiful~Dirty~Hard to find~Cold',NULL,NULL,2020,'waec'),
(39,3,NULL,'Choose the word nearest in meaning to ''brief''.','a','Brief means lasting a short time.','Short~Long~Loud~Clear',NULL,NULL,2020,'waec'),
(40,3,NULL,'Choose the word opposite in meaning to ''generous''.','b','A generous person gives freely; a mean person does not.','Kind~Mean~Rich~Humble',NULL,NULL,2019,'waec'),
(41,3,NULL,'He has been living here ___ 2015.','b','Since is used with a point in time.','for~since~from~at',NULL,NULL,2019,'waec'),
(42,3,NULL,'Choose the correctly punctuated sentence.','a','A question ends with a question mark.','Where are you going?~where are you going?~Where are you going.~Where, are you going?',NULL,NULL,2019,'neco'),
(43,3,NULL,'The plural of ''child'' is','c','Child has an irregular plural.','childs~childes~children~childrens',NULL,NULL,2020,'neco');

COMMIT;
